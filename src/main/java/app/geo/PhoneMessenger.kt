package app.geo

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.wear.activity.ConfirmationActivity

import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.MessageOptions

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PhoneMessenger {
  /**
   * Sends to the first capable node. Only when that list is null or empty does it fall back to the
   * first connected node with D set. If no node qualifies, nothing is sent and callback is never
   * invoked.
   */
  suspend fun sendMessage(
    context: Context,
    message: String,
    payload: ByteArray,
    callback: ((Boolean) -> Unit)?
  ) {
    val capabilityClient = V4.e_2(context, r4.e_2.c, 0)
    val messageClient = V4.g0_2(context, U4.j_2.a, U4.i_2.A, r4.e_2.c)
    val nodeClient = V4.e_2(context, r4.e_2.c, 2)

    val capabilityNodes = getCapableNodes(capabilityClient)

    // Query the connected nodes through the node client's API client
    val nodeApiClient = nodeClient.h
    val connectedNodesCall = V4.i0_2(nodeApiClient)
    nodeApiClient.b.b(0, connectedNodesCall)
    val connectedNodesTask = u4.l.n(connectedNodesCall, V4.d_2.D)
    // A failed connected-nodes query gives null, which disables the fallback branch.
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
          val messageOptions = MessageOptions(1)
          // Tasks.await blocks, and it throws IllegalStateException on the main thread, so this
          // must run off it.
          Tasks.await(messageClient.d(node.A, message, payload, messageOptions))

          callback?.invoke(false)
        } catch (e: Exception) {
          e.printStackTrace()
          callback?.invoke(true)
        }
      }
    } else if (connectedNodes?.isNotEmpty() == true) {
      val toSend = connectedNodes.firstOrNull { it.D }
      toSend?.let { node ->
        Log.i(
          PhoneMessenger::class.java.name,
          "send $message $node"
        )
        try {
          val messageOptions = MessageOptions(1)
          Tasks.await(messageClient.d(node.A, message, payload, messageOptions))

          callback?.invoke(false)
        } catch (e: Exception) {
          e.printStackTrace()
          callback?.invoke(true)
        }
      }
    }
  }

  /**
   * Returns null on any failure. This differs from an empty list, though callers treat both alike.
   */
  fun getCapableNodes(capabilityClient: V4.e_2): List<V4.n0_2>? {
    // Query the capability through the capability client's API client
    val apiClient = capabilityClient.h
    val capabilityCall = V4.M0_2(apiClient, 0)
    apiClient.b.b(0, capabilityCall)
    val task = u4.l.n(capabilityCall, V4.d_2.B)
    return try {
      val result = Tasks.await(task)

      val info = result.N()

      info.toList()
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }

  fun isPairedToIos(context: Context): Boolean {
    var pairedDeviceOsType = 0
    val uri = Q2.a_2.a
    // On SDK 28 and below the value is read from key/value rows. Later versions read it from
    // Settings.Global.
    if (Build.VERSION.SDK_INT <= 28) {
      // A null cursor, or a missing bluetooth_mode row, leaves the result at false.
      val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return false
      cursor.use { c ->
        while (c.moveToNext()) {
          if ("bluetooth_mode" == c.getString(0)) {
            pairedDeviceOsType = c.getInt(1)
            break
          }
        }
      }
    } else {
      pairedDeviceOsType = Settings.Global.getInt(context.contentResolver, "paired_device_os_type", 0)
    }

    // Only type 2 counts as iOS.
    return pairedDeviceOsType == 2
  }

  fun openOnPhone(context: Context, uri: String) {
    if (isPairedToIos(context)) {
      val intent = Intent(context, ConfirmationActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION)
        putExtra(ConfirmationActivity.EXTRA_MESSAGE, "iOS device is not supported")
      }
      context.startActivity(intent)
    } else {
      // GlobalScope lets the request outlive the caller.
      GlobalScope.launch(Y7.L.b) {
        OpenOnPhone(context, uri).invokeSuspend()
      }
    }
  }
}
