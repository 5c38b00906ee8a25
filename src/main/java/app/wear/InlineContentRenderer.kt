/*
 * Emits one layout node per inline-content entry and runs that entry's content lambda on its slice
 * of the text. renderInlineContent first folds text and list changes into flag bits that can let
 * it skip all work. Otherwise each node gets its measure policy, local map, key hash and modifier
 * before its content runs. At the end it stores a lambda in the returned scope that calls
 * renderInlineContent again with the same arguments.
 */
package app.wear

import H0.d_2
import H0.e_2
import O.r_2
import app.core.lists.DefaultLists
import app.core.unit.ClassPathEntry
import app.modifier.ModifierCompanion
import app.modifier.ModifierFactory
import app.node.ComposeNodeFactories
import app.runtime.ComposeApplier
import app.runtime.ComposeUtils
import app.util.ComposeHelpers

val inlineContentRendererRenderer = ClassPathEntry(DefaultLists.EMPTY, DefaultLists.EMPTY)

fun renderInlineContent(
    text: e_2,
    list: List<Any>,
    composer: r_2,
    changed: Int
) {
    composer.X(-1794596951)
    var i2 = changed
    // When bits 6 of changed are clear, the text flag comes from composer.g(text): 4 if it reports
    // true, else 2.
    if ((changed and 6) == 0) {
        i2 = changed or (if (composer.g(text)) 4 else 2)
    }
    // The list flag goes into mask 0x30 as 32 or 16. Work is skipped only when the flags masked
    // with 0x13 equal 18 and A() is true. For example, 2 | 16 = 18 passes that test, while 4 | 16
    // masks to 16 and renders.
    if (((if ((changed and 0x30) == 0) i2 or (if (composer.i(list)) 32 else 16) else i2) and 0x13) == 18 && composer.A()) {
        composer.P()
    } else {
        var index = 0
        val range = list.size
        while (index < range) {
            // Every element must be a d_2, or the cast throws. Its a field is the content lambda,
            // and b until c bounds its text.
            val item = list[index] as d_2
            val r5 = item.a as (Any?, Any?, Any?) -> Any?
            val retVal = 0
            val composer2 = composer
            val lambda = ComposableSingletons.layoutPolicy
            var i7 = ModifierCompanion.instance
            val i8 = composer2.P_3
            val startRestartGroup2 = composer2.n()
            val composed = ModifierFactory.materialize(composer2, i7)
            val applierRef = ComposeNodeFactories.createNode
            val composerApplier = composer2.a
            // The throw follows failInvalidApplier so that nothing after it runs if that call ever
            // returns.
            if (composerApplier !is ComposeApplier) {
                ComposeUtils.failInvalidApplier()
                throw NullPointerException()
            }
            composer2.Z()
            if (composer2.O_3) {
                composer2.m(applierRef)
            } else {
                composer2.i0()
            }
            val updaterUpdate = ComposeNodeFactories.setMeasurePolicy

            ComposeUtils.updateNode(composer2, updaterUpdate, lambda)
            ComposeUtils.updateNode(composer2, ComposeNodeFactories.setLocalMap, startRestartGroup2)
            val setCompositeKeyComposite = ComposeNodeFactories.setKeyHash
            // The key hash is rewritten only when O_3 is set or K() differs from the P_3 value
            // read before the node.
            if (composer2.O_3 || composer2.K() != i8) {
                ComposeHelpers.setCompositeKeyHash(i8, composer2, i8, setCompositeKeyComposite)
            }
            ComposeUtils.updateNode(composer2, ComposeNodeFactories.setModifier, composed)
            // The lambda receives the A field of the subsequence, with composer2 and 0 as its
            // other arguments.
            val subSequence = text.subSequence(item.b, item.c)
            val range2 = subSequence.A
            r5.invoke(range2, composer2, retVal)
            composer2.r(true)
            index = index + 1
        }
    }

    // Setting bit 1 in changed before updateChangedFlags marks the rerun as forced.
    val scope = composer.t()
    if (scope != null) {
        scope.d = { c: r_2, unused: Int ->
            renderInlineContent(text, list, c, ComposeUtils.updateChangedFlags(changed or 1))
        }
    }
}
