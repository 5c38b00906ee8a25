/*
 * Finds phone nodes through the Wearable APIs and sends messages to them or opens URLs on them.
 * sendMessage uses the first node with the app capability. It falls back to the first nearby
 * connected node only when that capability list is null or empty. The callback gets false after a
 * successful send and true when the send throws. Every lookup blocks in Tasks.await, which must
 * not run on the main thread, so openOnPhone launches its work on Dispatchers.IO.
 */
package app.geo

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.wear.activity.ConfirmationActivity
import androidx.wear.phone.interactions.PhoneTypeHelper

import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PhoneMessenger {
  suspend fun sendMessage(
    context: Context,
    message: String,
    payload: ByteArray?,
    callback: ((Boolean) -> Unit)?
  ) {
    val capabilityClient = Wearable.getCapabilityClient(context)
    val messageClient = Wearable.getMessageClient(context)
    val nodeClient = Wearable.getNodeClient(context)

    val capabilityNodes = getCapableNodes(capabilityClient)

    // The connected list is fetched even when a capable node exists, and in that case it is only
    // logged.
    val connectedNodesTask = nodeClient.connectedNodes
    val connectedNodes = try {
      Tasks.await(connectedNodesTask).toList()
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }

    Log.i(PhoneMessenger::class.java.name, "send $message capabilityNodes -> $capabilityNodes")
    Log.i(PhoneMessenger::class.java.name, "send $message connectedNodes -> $connectedNodes")

    if (capabilityNodes?.isNotEmpty() == true) {
      val node = capabilityNodes.firstOrNull()
      if (node != null) {
        Log.i(PhoneMessenger::class.java.name, "send $message $node")
        try {
          Tasks.await(messageClient.sendMessage(node.id, message, payload))

          callback?.invoke(false)
        } catch (e: Exception) {
          e.printStackTrace()
          callback?.invoke(true)
        }
      }
    } else if (connectedNodes?.isNotEmpty() == true) {
      val toSend = connectedNodes.firstOrNull { it.isNearby }
      toSend?.let { node ->
        Log.i(
          PhoneMessenger::class.java.name,
          "send $message $node"
        )
        try {
          Tasks.await(messageClient.sendMessage(node.id, message, payload))

          callback?.invoke(false)
        } catch (e: Exception) {
          e.printStackTrace()
          callback?.invoke(true)
        }
      }
    }
  }

  fun getCapableNodes(capabilityClient: CapabilityClient): List<Node>? {
    // The phone app advertises this capability; only nodes reachable now are returned
    val task = capabilityClient.getCapability("mobi_cylerix_instaweather_watchface", CapabilityClient.FILTER_REACHABLE)
    return try {
      // Blocks until the query finishes. A failure is logged and gives null rather than an empty
      // list.
      val result = Tasks.await(task)

      result.nodes.toList()
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  fun isPairedToIos(context: Context): Boolean {
    // Only the iOS device type counts as iOS.
    return PhoneTypeHelper.getPhoneDeviceType(context) == PhoneTypeHelper.DEVICE_TYPE_IOS
  }

  fun openOnPhone(context: Context, uri: String) {
    // A watch paired to an iOS phone gets a failure confirmation instead of a remote launch.
    if (isPairedToIos(context)) {
      val intent = Intent(context, ConfirmationActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION)
        putExtra(ConfirmationActivity.EXTRA_MESSAGE, "iOS device is not supported")
      }
      context.startActivity(intent)
    } else {
      // Runs on IO because OpenOnPhone blocks in Tasks.await during its capability lookup.
      GlobalScope.launch(Dispatchers.IO) {
        OpenOnPhone(context, uri).invokeSuspend()
      }
    }
  }
}
