/*
 * Creates ripple indication nodes for an interaction source and compares factories by enabled,
 * elevation and colour, so equal factories can be recognised as the same indication. create wraps
 * a new DelegatingRippleNode and delegates it to either a platform ripple node or a common one.
 * Both receive the same source, enabled flag, elevation, alpha provider and default alpha.
 */
package app.progress

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.unit.Dp
import app.producers.IndexedProducer
import app.providers.IndexedProvider
import app.ripple.CommonRippleNode
import app.ripple.PlatformRippleNode
import app.ripple.RippleFlags

class IndicationModifierFactory(
    val enabled: Boolean,
    val elevation: Dp,
    val color: Color
) : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode {
        val colorProducer = IndexedProducer(5, this)
        val node: DelegatingNode = DelegatingRippleNode()
        val rippleAlpha = IndexedProvider(colorProducer, 2, node)
        val defaultAlpha = RippleConstants.defaultAlpha
        // The flag is read on each create call, so changing it affects only nodes created
        // afterwards.
        val usePlatformRipple = RippleFlags.usePlatformRipple
        node.delegate(
            if (usePlatformRipple) {
                PlatformRippleNode(interactionSource, enabled, elevation, rippleAlpha, defaultAlpha)
            } else {
                CommonRippleNode(interactionSource, enabled, elevation, rippleAlpha, defaultAlpha)
            }
        )
        return node
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicationModifierFactory) return false
        if (enabled != other.enabled) return false
        if (elevation != other.elevation) return false
        return color == other.color
    }

    // The factor 961 accounts for an always-null slot between elevation and color
    override fun hashCode(): Int {
        // Example: enabled true hashes to 1231, which gives 38161 before elevation is added. Int
        // arithmetic wraps on overflow.
        val result = enabled.hashCode() * 31
        val withElevation = (elevation.hashCode() + result) * 961
        return color.hashCode() + withElevation
    }
}
