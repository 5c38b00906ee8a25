/*
 * Opens url on the first reachable phone node as a browsable VIEW intent, then shows a wear
 * confirmation screen with the outcome. invokeSuspend suspends until the remote start completes.
 * Any exception in that path switches to the failure confirmation instead.
 */
package app.geo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.concurrent.futures.await
import androidx.wear.activity.ConfirmationActivity
import androidx.wear.remote.interactions.RemoteActivityHelper
import com.google.android.gms.wearable.Wearable

class OpenOnPhone(
  private val context: Context,
  private val url: String
) {
  fun create(): OpenOnPhone {
    return OpenOnPhone(context, url)
  }

  suspend fun invokeSuspend() {
    val intent = Intent("android.intent.action.VIEW")
    intent.addCategory("android.intent.category.BROWSABLE")
    intent.addCategory("android.intent.category.DEFAULT")
    intent.setData(Uri.parse(url))
    val capabilityClient = Wearable.getCapabilityClient(context)
    val list = PhoneMessenger.getCapableNodes(capabilityClient)

    Log.i(
      PhoneMessenger::class.java.name,
      "openOnPhone capabilityNodes -> $list"
    )
    val remoteActivityHelper = RemoteActivityHelper(context)

    try {
      val firstNode = list?.firstOrNull()
      // When the capability lookup fails or finds no node, nodeId is null and is passed on
      // unchanged.
      val nodeId = firstNode?.id

      // Starts the intent on the phone node and waits until the request completes
      val future = remoteActivityHelper.startRemoteActivity(intent, nodeId)

      future.await()

      // NEW_TASK is required because context need not be an Activity, and this success screen only
      // appears after the future resolves.
      context.startActivity(
        Intent(context, ConfirmationActivity::class.java).apply {
          flags = Intent.FLAG_ACTIVITY_NEW_TASK
          putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION)
          putExtra(ConfirmationActivity.EXTRA_MESSAGE, "Open on phone")
        }
      )
    } catch (e: Exception) {
      // This branch is also reached if starting the success confirmation throws.
      e.printStackTrace()
      context.startActivity(
        Intent(context, ConfirmationActivity::class.java).apply {
          flags = Intent.FLAG_ACTIVITY_NEW_TASK
          putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.FAILURE_ANIMATION)
          putExtra(ConfirmationActivity.EXTRA_MESSAGE, "Phone can't be reached")
        }
      )
    }
  }
}
