/*
 * Turns a navigation action into a no-argument callback bound to one NavController, with the case
 * index choosing the action. Cases 0, 1, 2 and 9 pop the back stack, and the others navigate by
 * route string. Cases 4 and 6 go to "trial_lock" instead of their own route while the trial lock
 * reports active.
 */
package app.watchface.ui

import androidx.navigation.NavController
import app.core.lists.TrialLock.isActive

class NavigateLambda(val navController: NavController, val caseIndex: Int) : Function0<Unit> {
  /**
   * Any index outside 0 through 9 navigates to "premium".
   */
  override fun invoke(): Unit = when (caseIndex) {
    0 -> { invoke0() }
    1 -> { invoke1() }
    2 -> { invoke2() }
    3 -> { invoke3() }
    4 -> { invoke4() }
    5 -> { invoke5() }
    6 -> { invoke6() }
    7 -> { invoke7() }
    8 -> { invoke8() }
    9 -> { invoke9() }
    else -> { invoke10() }
  }

  private fun invoke0() {
    navController.popBackStack()
  }

  private fun invoke1() {
    navController.popBackStack()
  }

  private fun invoke2() {
    navController.popBackStack()
  }

  private fun invoke3() {
    navController.navigate("add_custom_location")
  }

  private fun invoke4() {
    // Checked at click time, so the route follows the lock state at that moment and not when the
    // callback was created.
    if (isActive()) {
      navController.navigate("trial_lock")
    } else {
      navController.navigate("forecast")
    }
  }

  private fun invoke5() {
    navController.navigate("premium")
  }

  private fun invoke6() {
    if (isActive()) {
      navController.navigate("trial_lock")
    } else {
      navController.navigate("tropical")
    }
  }

  private fun invoke7() {
    navController.navigate("premium")
  }

  private fun invoke8() {
    navController.navigate("developer_log_days")
  }

  private fun invoke9() {
    navController.popBackStack()
  }

  private fun invoke10() {
    navController.navigate("premium")
  }
}
