package app.colorstyle.preview

import android.util.Log
import androidx.wear.watchface.editor.EditorSession
import androidx.wear.watchface.style.UserStyleSetting

/**
 * The action to apply the selected color style under the hood
 *
 * @param holder The holder of the watch face component
 * @param colorStyleId The color style id
 */
class ApplyColorStyleAction(
    private val holder: ComponentHolder,
    private val colorStyleId: Int
) {

    /**
     * Apply the color style
     */
    suspend operator fun invoke() {
        // A target that is not an EditorSession throws ClassCastException here; it is caught,
        // so nothing is applied and no error reaches the caller.
        try {
            val watchFaceService = holder.target as EditorSession
            watchFaceService.setColorStyle(colorStyleId)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

/**
 * Selects the option of the "color_style_setting" whose id prints as [colorStyleId]; the session shows
 * the new style on the face at once. Without such a setting or option the style stays as it is.
 */
private fun EditorSession.setColorStyle(colorStyleId: Int) {
    val setting = userStyleSchema[UserStyleSetting.Id("color_style_setting")] ?: return
    val option = setting.options.firstOrNull { it.id.toString() == colorStyleId.toString() } ?: return
    Log.i(EditorSession::class.java.name, "setUserStyleOption() setting:$setting option:$option")
    userStyle.value = userStyle.value.toMutableUserStyle().apply { set(setting, option) }.toUserStyle()
}
