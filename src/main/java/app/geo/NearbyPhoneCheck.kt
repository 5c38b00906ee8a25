/*
 * Reports whether any reachable phone node that advertises the app capability is also nearby.
 */
package app.geo

import android.content.Context

class NearbyPhoneCheck(
  private val context: Context
) {
  fun create(): NearbyPhoneCheck {
    return NearbyPhoneCheck(context)
  }

  fun invokeSuspend(): Boolean {
    val capabilityClient = com.google.android.gms.wearable.Wearable.getCapabilityClient(context)
    val capabilityNodes = PhoneMessenger.getCapableNodes(capabilityClient)
    // A failed lookup gives null, which counts as no nearby node.
    var hasNearbyNode = capabilityNodes?.any { it.isNearby } == true
    return hasNearbyNode
  }
}
