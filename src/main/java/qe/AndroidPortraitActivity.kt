/*
 * Base activity that passes its layout on to BaseActivity and locks the screen to portrait once
 * the base class has run onCreate.
 */
package qe

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import common.BaseActivity

/** A screen of the phone app held in portrait. */
open class AndroidPortraitActivity(@LayoutRes layoutId: Int = 0) : BaseActivity(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
