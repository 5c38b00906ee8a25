/*
 * Stores every argument of one outlined-button call so the composer can restart it; invoke hands
 * them, with the given composer and refreshed flags, to ButtonContent.outlinedButton in the same
 * order.
 */
package app.progress

class OutlinedButtonLambda(
    val value: Boolean,
    val onValueChange: Function1<Any?, Unit>,
    val label: ComposableLambda,
    val control: ComposableLambda,
    val modifier: ModifierChain,
    val icon: ItemContentFunction,
    val secondaryContent: ItemContentFunction,
    val buttonStyle: ButtonStyle,
    val enabled: Boolean,
    val clickCallback: ClickCallback,
    val itemLayout: ItemLayout,
    val colorFilter: ColorFilterSpec,
    val changed: Int,
    val defaults: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // As in the split-button case, bit 0 is set on the captured changed word and the incoming
        // p2 is not read.
        val changedFlags = ToggleColors.updateChangedFlags(changed or 1)
        val defaultFlags = ToggleColors.updateChangedFlags(defaults)
        ButtonContent.outlinedButton(
            value,
            onValueChange,
            label,
            control,
            modifier,
            icon,
            secondaryContent,
            buttonStyle,
            enabled,
            clickCallback,
            itemLayout,
            colorFilter,
            p1,
            changedFlags,
            defaultFlags
        )
    }
}
