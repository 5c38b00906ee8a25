/*
 * Stores every argument of one split-button call so the composer can restart it: invoke forwards
 * the stored values, the supplied composer and refreshed flag words to ButtonContent.splitButton.
 */
package app.progress

class ButtonContentLambda(
    val value: Boolean,
    val onValueChange: Function1<Any?, Unit>,
    val label: ComposableLambda,
    val onClick: ActionCallback,
    val control: ComposableLambda,
    val modifier: ModifierChain,
    val secondaryContent: ItemContentFunction,
    val colors: Colors,
    val enabled: Boolean,
    val firstClickCallback: ClickCallback,
    val secondClickCallback: ClickCallback,
    val itemLayout: ItemLayout,
    val colorFilter: ColorFilterSpec,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Bit 0 of the stored changed word is set before updating, and the p2 argument is not
        // read, so each restart reuses the captured flags rather than the caller's.
        val changedFlags = ToggleColors.updateChangedFlags(changed or 1)
        val defaultFlags = ToggleColors.updateChangedFlags(defaults)
        ButtonContent.splitButton(
            value,
            onValueChange,
            label,
            onClick,
            control,
            modifier,
            secondaryContent,
            colors,
            enabled,
            firstClickCallback,
            secondClickCallback,
            itemLayout,
            colorFilter,
            p1,
            changedFlags,
            defaultFlags
        )
    }
}
