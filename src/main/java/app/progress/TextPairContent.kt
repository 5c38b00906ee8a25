/*
 * Lays out a row for an item that can be selected: an optional icon in a box followed by a spacer,
 * then a column holding the main label row and an optional second label row. Colours come from
 * colors and switch to their disabled counterparts when selected is false. Each colour is held in
 * updated state, so the content lambdas read the latest value. Every layout node is emitted by
 * hand with the same sequence of calls, and the nodes nest, so the open and close calls must stay
 * balanced in this order.
 */
package app.progress

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.wear.compose.material.MaterialTheme
import app.helpers.ContentHelpers

class TextPairContent(
    val primaryContent: ((BoxScope, Composer, Int) -> Unit)?,
    val colors: ColorConstants,
    val selected: Boolean,
    val padding: Float,
    val textStyle: TextStyle,
    secondaryContent: ComposableLambda,
    val trailingContent: ((RowScope, Composer, Int) -> Unit)?
) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * The ComposableLambda argument is stored as a plain three-argument function and becomes the
     * main label content, not the second label.
     */
    val secondaryContent: (RowScope, Composer, Int) -> Unit = secondaryContent

    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // The infix and is evaluated before ==. When the masked flags equal 16 and the composer
        // may skip, the content from the previous composition is kept.
        if (changed and 17 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Outer row: fills the available space, children centered vertically
        val centerVertically = Alignment.CenterVertically
        val modifier = Modifier
        val fillModifier: FillElement = c_2.b
        val arrangement = Arrangement.Start
        val rowPolicy = rowMeasurePolicy(arrangement, centerVertically, composer, 48)
        val rowKeyHash = composer.compoundKeyHash
        val rowLocals = composer.currentCompositionLocalMap
        val rowModifier = composer.materializeModifier(fillModifier)
        val constructor = ComposeUiNode.Constructor
        // The applier is checked once here, and each later node reuses this result instead of
        // reading the applier again.
        val hasUiApplier = composer.applier is Applier<*>
        if (!hasUiApplier) {
            invalidApplier()
        }
        // Opens the outer row node, which stays open until the final endNode; the icon box and the
        // column are its children.
        composer.startReusableNode()
        // A node is created only on first insertion; on recomposition the existing node at this
        // position is reused.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash is remembered, so it is applied to the node only on insertion or when it
        // differs from the last stored value.
        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash)
            composer.apply(rowKeyHash, setCompositeKeyHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

        // Replace groups wrap each conditional block so the slot table stays aligned when the icon
        // or the second label appears or disappears between compositions.
        composer.startReplaceGroup(634239158)
        val icon = primaryContent
        val colors = colors
        // This local alias lets selected drive the enabled or disabled choice for every colour
        // below.
        val enabled = selected
        if (icon != null) {
            // Icon box followed by a spacer
            val iconModifier = c_2.h(modifier, Alignment.Center, 2)
            composer.startReplaceGroup(1511522281)
            val iconColor = if (enabled) colors.iconColor else colors.disabledIconColor
            // The icon lambda reads the colour through this state instead of capturing a fixed
            // value.
            val iconColorState = rememberUpdatedState(iconColor, composer, 0)
            composer.endReplaceGroup()
            val iconContent = composableLambdaInstance(
                -1564059768,
                true,
                ContentColorProvider(iconColorState, icon, 0)
            )
            // The icon box aligns its content top-start and does not propagate minimum
            // constraints.
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentCompositionLocalMap
            val boxModifier = composer.materializeModifier(iconModifier)
            if (!hasUiApplier) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                composer.updateRememberedValue(boxKeyHash)
                composer.apply(boxKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
            iconContent.invoke(BoxScopeInstance, composer, 6)
            // Closing the icon box before the spacer makes the spacer a sibling in the outer row,
            // not a child of the box.
            composer.endNode()
            ContentHelpers.spacer(composer, c_2.d(modifier, padding))
        }
        composer.endReplaceGroup()

        // Column holding the label row and the optional secondary label row
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap
        val columnModifier = composer.materializeModifier(modifier)
        if (!hasUiApplier) {
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            composer.updateRememberedValue(columnKeyHash)
            composer.apply(columnKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)

        composer.startReplaceGroup(-169796795)
        val contentColor = if (enabled) colors.contentColor else colors.disabledContentColor
        val contentColorState = rememberUpdatedState(contentColor, composer, 0)
        composer.endReplaceGroup()
        // The main label gets the content colour and the textStyle field, while the second label
        // below uses a caption style.
        val labelContent = ContentHelpers.provideContent(contentColorState, textStyle, secondaryContent)
        val top = Alignment.Top
        // Label rows align their children to the top.
        val labelPolicy = rowMeasurePolicy(arrangement, top, composer, 0)
        val labelKeyHash = composer.compoundKeyHash
        val labelLocals = composer.currentCompositionLocalMap
        val labelModifier = composer.materializeModifier(modifier)
        if (!hasUiApplier) {
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(labelPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(labelLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != labelKeyHash) {
            composer.updateRememberedValue(labelKeyHash)
            composer.apply(labelKeyHash, setCompositeKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(labelModifier, setModifier)
        val rowScope = RowScopeInstance
        // Children receive RowScopeInstance; the scope passed into invoke is never used.
        labelContent.invoke(rowScope, composer, 6)
        // Closing the label row makes the optional second row its sibling inside the column.
        composer.endNode()

        composer.startReplaceGroup(1302789134)
        val secondaryLabel = trailingContent
        // A null trailingContent emits no node at all, leaving only the label row in the column.
        if (secondaryLabel != null) {
            composer.startReplaceGroup(401145213)
            val secondaryColor =
                if (enabled) colors.secondaryContentColor else colors.disabledSecondaryContentColor
            val secondaryColorState = rememberUpdatedState(secondaryColor, composer, 0)
            composer.endReplaceGroup()
            // The second label uses captionMedium from the theme with the secondary content
            // colour, or its disabled form.
            val secondaryLabelContent = ContentHelpers.provideContent(
                secondaryColorState,
                MaterialTheme.c(composer).captionMedium,
                secondaryLabel
            )
            val secondaryPolicy = rowMeasurePolicy(arrangement, top, composer, 0)
            val secondaryKeyHash = composer.compoundKeyHash
            val secondaryLocals = composer.currentCompositionLocalMap
            val secondaryModifier = composer.materializeModifier(modifier)
            if (!hasUiApplier) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(secondaryPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(secondaryLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != secondaryKeyHash) {
                composer.updateRememberedValue(secondaryKeyHash)
                composer.apply(secondaryKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(secondaryModifier, setModifier)
            secondaryLabelContent.invoke(rowScope, composer, 6)
            composer.endNode()
        }
        composer.endReplaceGroup()
        // The first endNode closes the column and the second closes the outer row. Adding or
        // removing a node above requires matching changes here.
        composer.endNode()
        composer.endNode()
    }
}
