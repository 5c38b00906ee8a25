/*
 * Returns true only when the receiver's isInline flag is set and it is one of the four values
 * listed here.
 */
package app.json

import l8.g_2
import n8.h0_2
import n8.k0_2
import n8.n0_2
import n8.q0_2

/**
 * Descriptors recognised by [isInlineSerializer].
 */
private val inlineSerializers = setOf(
    k0_2.b,
    n0_2.b,
    h0_2.b,
    q0_2.b,
)

internal fun g_2.isInlineSerializer(): Boolean {
    return isInline && this in inlineSerializers
}
