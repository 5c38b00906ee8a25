package app.map2

import android.animation.Animator

/**
 * Types 0 and 1 run [target] as a callback when the animation ends;
 * any other type forwards the start, repeat, cancel and end of the animation to [target], an
 * animator listener of its own (the radar face's start and stop of its animation).
 */
class AnimatorListener(private val type: Int, private val target: Any?): Animator.AnimatorListener {
  /**
   * Stops the watch face animation when the animator is cancelled.
   */
  override fun onAnimationCancel(animation: Animator) {
    // Android calls onAnimationEnd after a cancel, so a cancelled watch face animation gets
    // onAnimationStopped twice.
    when (type) {
      0, 1 -> {

      }
      else -> {
        (target as Animator.AnimatorListener).onAnimationEnd(animation)
      }
    }
  }

  /**
   * Runs the end callback, or stops the watch face animation.
   */
  override fun onAnimationEnd(animation: Animator) {
    // Types 0 and 1 act alike, and a null target does nothing. Other types need an animator listener
    // target, or the cast throws.
    when (type) {
      0 -> {
        val theCallback = target as (() -> Unit)?
        theCallback?.invoke()
      }
      1 -> {
        val theCallback = target as (() -> Unit)?
        theCallback?.invoke()
      }
      else -> {
        (target as Animator.AnimatorListener).onAnimationEnd(animation)
      }
    }
  }


  /**
   * Each repeat is reported to the watch face as a fresh start.
   */
  override fun onAnimationRepeat(animation: Animator) {
      when (type) {
        0, 1 -> {

        }
        else -> {
          (target as Animator.AnimatorListener).onAnimationStart(animation)
        }
      }
  }

  /**
   * Starts the watch face animation when the animator starts.
   */
  override fun onAnimationStart(animation: Animator) {
    when (type) {
      0, 1 -> {

      }
      else -> {
        (target as Animator.AnimatorListener).onAnimationStart(animation)
      }
    }
  }

  private fun onAnimationPause(animation: Animator?) {
  }

  private fun onAnimationTickC(animation: Animator?) {
  }

  private fun onAnimationTickB(animation: Animator?) {
  }

  private fun onAnimationResume(animation: Animator?) {
  }

  private fun onAnimationTickD(animation: Animator?) {
  }

  private fun onAnimationTickA(animator: Animator?) {
  }
}
