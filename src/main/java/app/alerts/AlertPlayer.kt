package app.alerts

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Plays a short alarm tone and a vibration pattern; both are skipped while Do Not Disturb filters
 * interruptions.
 */
class AlertPlayer(
	val context: Context
) {
	private val audioManager: AudioManager by lazy {
		context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
	}

	private var mediaPlayer: MediaPlayer? = null

	suspend fun playAlert() {
		val hasOutput = hasAudioOutput()
		// Sound needs a built-in speaker and Do Not Disturb off; if either is missing, this
		// returns without playing.
		if (!hasOutput || !isDoNotDisturbOff()) return

		withContext(Dispatchers.Default) {
			try {
				// A player that is still playing is stopped first; exceptions here are printed and
				// ignored, so the new tone still plays.
				if (mediaPlayer?.isPlaying == true) {
					mediaPlayer?.stop()
					mediaPlayer?.release()
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
			val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
			val player = MediaPlayer.create(context, ringtoneUri)
			val audioAttributes = AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
				.build()
			player.setAudioAttributes(audioAttributes)
			player.isLooping = false
			player.start()
			// The tone plays for about one second (1000 ms) before it is stopped and released.
			delay(TimeUnit.SECONDS.toMillis(1))
			player.stop()
			player.release()
			mediaPlayer = player
		}
	}

	fun vibrate() {
		val doNotDisturbOff = isDoNotDisturbOff()
		if (!doNotDisturbOff) return

		// Below API 31 (S) the Vibrator service is used; from S on, the VibratorManager's default
		// vibrator is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
			// The pattern alternates wait and buzz at 150 ms each: two 150 ms pulses in 600 ms. -1
			// means no repeat.
			vibrator.vibrate(
				longArrayOf(
					150,
					150,
					150,
					150
				),
				-1
			)
		} else {
			val vibrator = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
			vibrator.defaultVibrator.vibrate(
				VibrationEffect.createWaveform(
					longArrayOf(
						150,
						150,
						150,
						150
					),
					-1
				)
			)
		}
	}

	private fun isDoNotDisturbOff(): Boolean {
		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// 1 is INTERRUPTION_FILTER_ALL. 2, 3 and 4 (priority, none, alarms) count as Do Not
		// Disturb on. Any other value counts as off.
		return when (notificationManager.currentInterruptionFilter) {
			1 -> true
			2, 3, 4 -> false
			else -> true
		}
	}

	private fun hasAudioOutput(): Boolean {
		val hasSystemFeature = context.packageManager.hasSystemFeature(
			PackageManager.FEATURE_AUDIO_OUTPUT
		)
		if (!hasSystemFeature) return false

		val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
		// Only a built-in speaker counts; headphones or Bluetooth output alone do not enable the
		// tone.
		return devices.any { it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
	}
}
