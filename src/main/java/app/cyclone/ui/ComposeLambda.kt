/*
 * Supplies item-content callbacks whose behaviour is chosen by variant, with arguments cast from
 * Any? at call time. Variants 0 and 2 draw a section title from a string resource. The other
 * variants draw nothing and only skip their group when the composer allows it.
 */
package app.cyclone.ui

import app.runtime.Composer

import app.lambdas.ItemContentFunction

import app.fires.ComposeSupport

import app.ui.RadarUiUtils

class ComposeLambda(val variant: Int) : ItemContentFunction {
    override operator fun invoke(
        innerScope: Any?, topLevelScope: Any?,
        changed: Any?
    ): Any {
        // topLevelScope must be a Composer and changed must be a Number in every branch, otherwise
        // the casts throw.
        when (variant) {
            0 -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                // Infix and and xor bind tighter than !=, so this tests whether the bits under
                // mask 0x11 differ from 0x10. Flags 0x10 give 0 and allow skipping, while 0x11 or
                // 0x01 give a nonzero result and draw. Drawing also happens whenever the composer
                // cannot skip.
                if (flags and 0x11 xor 0x10 != 0 || !composer.canSkip()) {
                    ComposeSupport.SectionTitle(
                        RadarUiUtils.resourceText(
                            2131951794,
                            composer
                        ), composer, 0
                    )
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            1 -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                // This is the same mask test inverted: masked flags of exactly 0x10 plus canSkip()
                // skip the group, and in every other case the branch returns without emitting
                // anything.
                if ((flags and 0x11) == 16 && composer.canSkip()) {
                    composer.skipGroup()
                }
                return Unit
            }
            2 -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                if (flags and 0x11 xor 0x10 != 0 || !composer.canSkip()) {
                    ComposeSupport.SectionTitle(
                        RadarUiUtils.resourceText(
                            2131952076,
                            composer
                        ), composer, 0
                    )
                } else {
                    composer.skipGroup()
                }
                return Unit
            }
            3 -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                if ((flags and 0x11) == 16 && composer.canSkip()) {
                    composer.skipGroup()
                }
                return Unit
            }
            4 -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                if ((flags and 0x11) == 16 && composer.canSkip()) {
                    composer.skipGroup()
                }
                return Unit
            }
            else -> {
                val composer = topLevelScope as Composer
                val changedNumber = changed as Number
                val flags = changedNumber.toInt()
                if ((flags and 0x11) == 16 && composer.canSkip()) {
                    composer.skipGroup()
                }
                return Unit
            }
        }
    }

    /**
     * Six shared instances cover variants 0 to 5, with variant 5 reaching the else branch. Sharing
     * works because variant is the only state.
     */
    companion object {
        @JvmField
        val VARIANT_1: ComposeLambda = ComposeLambda(0)

        @JvmField
        val VARIANT_2: ComposeLambda = ComposeLambda(1)

        @JvmField
        val VARIANT_3: ComposeLambda = ComposeLambda(2)

        @JvmField
        val VARIANT_4: ComposeLambda = ComposeLambda(3)

        @JvmField
        val VARIANT_5: ComposeLambda = ComposeLambda(4)

        @JvmField
        val VARIANT_6: ComposeLambda = ComposeLambda(5)
    }
}
