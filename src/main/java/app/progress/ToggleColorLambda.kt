/*
 * Resolves a toggle colour into remembered state: classId 0 chooses between enabled and disabled
 * colours from the first argument, and any other classId also reads the second argument as the
 * checked flag to pick one of four colours. The third argument must be the Composer; the fourth is
 * not read.
 */
package app.progress

class ToggleColorLambda(val colors: Colors, val classId: Int) :
    Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        when (classId) {
            0 -> {
                val enabled = p1 as Boolean
                val composer = p3 as Composer
                // The nested groups must close in reverse order before returning, keeping the
                // composer's group stack balanced.
                composer.startGroup(-766370740)
                composer.startGroup(-604171338)
                val color = if (enabled) colors.enabledColor else colors.disabledColor
                val state = ToggleColors.rememberUpdatedState(ColorConstants(color), composer)
                composer.endGroup(false)
                composer.endGroup(false)
                return state
            }
            else -> {
                val enabled = p1 as Boolean
                val checked = p2 as Boolean
                val composer = p3 as Composer
                composer.startGroup(1329464811)
                composer.startGroup(882806827)
                // Example: enabled false and checked true give disabledCheckedColor.
                val color = if (enabled) {
                    if (checked) {
                        colors.checkedColor
                    } else {
                        colors.uncheckedColor
                    }
                } else {
                    if (checked) {
                        colors.disabledCheckedColor
                    } else {
                        colors.disabledUncheckedColor
                    }
                }
                val state = ToggleColors.rememberUpdatedState(ColorConstants(color), composer)
                composer.endGroup(false)
                composer.endGroup(false)
                return state
            }
        }
    }
}
