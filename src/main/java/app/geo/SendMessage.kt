/*
 * Holds the arguments for one PhoneMessenger.sendMessage call and forwards them unchanged when
 * invokeSuspend runs, with a payload that cannot be null.
 */
package app.geo

import android.content.Context

class SendMessage(
  private val context: Context,
  private val message: String,
  private val payload: ByteArray,
  private val callback: ((Boolean) -> Unit)?
) {
  fun create(): SendMessage {
    return SendMessage(context, message, payload, callback)
  }

  suspend fun invokeSuspend() {
    PhoneMessenger.sendMessage(context, message, payload, callback)
  }
}
