package app.geo

import android.content.Context

class NearbyPhoneCheck(
  private val context: Context
) {
  fun create(): NearbyPhoneCheck {
    return NearbyPhoneCheck(context)
  }

  /**
   * Returns false when the capability query fails (null) or when no returned node has D set.
   */
  fun invokeSuspend(): Boolean {
    val capabilityClient = V4.e_2(context, r4.e_2.c, 0)
    val capabilityNodes = PhoneMessenger.getCapableNodes(capabilityClient)
    var hasNearbyNode = capabilityNodes?.any { it.D } == true
    return hasNearbyNode
  }
}
