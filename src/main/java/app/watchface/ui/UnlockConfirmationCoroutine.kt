/*
 * Runs the timed animation of the tap-unlock confirmation screen on the caller's coroutine and
 * keeps the activity open until that animation ends.
 */
package app.watchface.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import mobi.cylerix.instaweather.base.watchface.activity.TapUnlockConfirmationActivity

// Animates the value to 1 and then closes the activity
internal suspend fun unlockConfirmation(
    alpha: Animatable<Float, AnimationVector1D>,
    activity: TapUnlockConfirmationActivity
) {
    val spec2 = tween<Float>(
        durationMillis = 5000,
        delayMillis = 250,
        easing = LinearEasing
    )
    // animateTo suspends through the 250 ms delay plus the 5000 ms tween, about 5.25 s. If the
    // coroutine is cancelled first, finish is not reached.
    alpha.animateTo(1f, spec2)
    activity.finish()
}
