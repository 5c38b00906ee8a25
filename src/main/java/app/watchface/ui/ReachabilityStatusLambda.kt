package app.watchface.ui

import androidx.wear.compose.material.MaterialTheme
import core.VoidResult
import functions.Callback2
import layout.Arrangements
import layout.ColumnPolicies
import modifiers.Alignments
import modifiers.EmptyModifier
import modifiers.ModifierMaterializer
import node.NodeOps
import nodeutil.NodeUpdates
import resources.Strings
import runtime.GroupSupport
import runtime.NodeApplier
import runtime.StateHolder
import runtime.UiComposer
import app.progress.AppText
import textstyle.TextAlignment
import app.util2.ByteUtils

/**
 * Shows a column with a title and then either a hint or the current reachability status.
 */
class ReachabilityStatusLambda(val showHint: Boolean, val reachabilityState: StateHolder) : Callback2 {

    override fun invoke(p0: Any?, p1: Any?): Any? {
        val composer = p0 as UiComposer
        // A low-bit value of 2 means the caller reported no change, so the body is skipped when
        // the composer allows it.
        if (((p1 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            val modifierRoot = EmptyModifier.INSTANCE
            val columnModifier = ByteUtils.screenModifier()
            val alignment = Alignments.columnAlignment
            val measurePolicy = ColumnPolicies.measurePolicy(Arrangements.defaultArrangement, alignment, composer, 54)
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, columnModifier)
            val factory = NodeOps.factory
            // The column node can only be emitted through a NodeApplier. Any other applier is
            // reported and then a NullPointerException is thrown.
            if (composer.applier !is NodeApplier) {
                GroupSupport.invalidApplier()
                throw NullPointerException()
            }
            // Column node holding the title and the status text.
            composer.startReusableNode()
            // A new node is created only while inserting; on recomposition the existing node is
            // reused.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            GroupSupport.setNodeValue(composer, NodeOps.setMeasurePolicy, measurePolicy)
            GroupSupport.setNodeValue(composer, NodeOps.setLocalMap, localMap)
            val setKeyHash = NodeOps.setCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the remembered
            // one.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                NodeUpdates.updateKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            GroupSupport.setNodeValue(composer, NodeOps.setModifier, materialized)
            val title = Strings.stringOf(2131951923, composer)
            val titleModifier = androidx.compose.foundation.layout.b_2.h(modifierRoot, 16)
            AppText.Label(title, titleModifier, MaterialTheme.a(composer).j, 0L, null, null, null, 0L, null, TextAlignment(3), 0L, 0, false, 0, 0,
                    null, null, composer, 48, 0, 130552)
            // reachabilityState is read only when showHint is false; the hint replaces the status
            // entirely.
            if (showHint) {
                composer.startReplaceGroup(218682859)
                AppText.Label(Strings.stringOf(2131951924, composer), null, MaterialTheme.a(composer).j, 0L, null, null, null, 0L, null,
                        TextAlignment(3), 0L, 0, false, 0, 0, null, null, composer, 0, 0, 130554)
                composer.endGroup(false)
            } else {
                composer.startReplaceGroup(219000485)
                val value = reachabilityState.getValue() as String?
                if (value == "reachable") {
                    composer.startReplaceGroup(219070483)
                    val status = Strings.stringOf(2131951926, composer)
                    val style = MaterialTheme.c(composer).h
                    AppText.Label(status, null, MaterialTheme.a(composer).j, 0L, null, null, null, 0L, null, TextAlignment(3), 0L, 0,
                            false, 0, 0, null, style, composer, 0, 0, 65018)
                    composer.endGroup(false)
                } else if (value == "not_reachable") {
                    composer.startReplaceGroup(219462447)
                    val status = Strings.stringOf(2131951925, composer)
                    val style = MaterialTheme.c(composer).h
                    AppText.Label(status, null, MaterialTheme.a(composer).j, 0L, null, null, null, 0L, null, TextAlignment(3), 0L, 0,
                            false, 0, 0, null, style, composer, 0, 0, 65018)
                    composer.endGroup(false)
                } else {
                    // Any other status value, including null, gets an empty group with its own
                    // key. Each outcome therefore keeps distinct group structure.
                    composer.startReplaceGroup(219826387)
                    composer.endGroup(false)
                }
                composer.endGroup(false)
            }
            // Closes the node group begun by startReusableNode above.
            composer.endGroup(true)
        }
        return VoidResult.INSTANCE
    }
}
