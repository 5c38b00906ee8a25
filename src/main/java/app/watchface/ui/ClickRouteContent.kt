/*
 * Draws one action button in Compose, picked by a case number fixed at construction, with the
 * stored click callback attached. invoke has the shape of a composable lambda: it takes an unused
 * scope, a composer and a changed bit mask. It either skips the whole group or calls
 * ComposeSupport.ActionButton with a string resource, icon colors from createIconColors, onClick
 * and the shared alpha. Cases 21 to 25 also give the button a test tag, and the other cases pass
 * no modifier. Many numbered cases repeat the same string and icon pair, so one visible button can
 * come from several case numbers.
 */
package app.watchface.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import app.fires.ComposeSupport
import app.ui.RadarUiUtils

/**
 * The case passed in here decides which button every later invoke draws, for the life of the
 * object. The scope argument of invoke is never read.
 */
class ClickRouteContent(
    val onClick: () -> Unit,
    val case: Int,
) : (Any?, Composer, Int) -> Unit {
    /**
     * Passed unchanged as the eleventh ActionButton argument in every branch, so editing it
     * changes that argument for all buttons at once.
     */
    val alpha: Float = 0.65f

    // Each case skips drawing when nothing changed and the composer allows skipping.
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        // Every branch, including else, starts with the skip test explained in case 0. Branches
        // differ only in the resource ids, the first argument and the trailing integer flags.
        when (case) {
            0 -> {
                // Mask 0x11 keeps bits 0 and 4, and the result is 16 only when bit 4 is set and
                // bit 0 is clear. For example, changed = 0x10 or 0x30 may skip, while 0x11 or 0
                // always draws. skipping is consulted only once that bit test passes.
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    // Arguments in order: no modifier, the looked-up string, literal null and
                    // false placeholders, the icon colors, onClick, 0 and false, alpha, the
                    // composer, then the flags 0, 6 and 829 that every untagged branch passes.
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Same shape as case 0 with a different string and icon pair. Cases 3, 7, 9, 14, 16
            // and 19 draw this same pair.
            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0. That pair also appears in cases 6, 8, 13, 15 and 18 and in the
            // tagged case 25, so a change to that button has to be repeated in each to keep them
            // alike.
            2 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            3 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Uses the string and icon pair also drawn by case 10 and by the tagged case 21.
            4 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952034, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231486, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Uses the string and icon pair shared with cases 11, 12 and 17 and with the tagged
            // case 24.
            5 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951865, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231481, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0.
            6 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            7 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0.
            8 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            9 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 4. It lacks the test tag that case 21 adds to the same pair.
            10 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952034, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231486, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 5.
            11 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951865, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231481, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 5. Cases 11 and 12 are adjacent duplicates, so either number
            // yields the same button.
            12 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951865, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231481, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0.
            13 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            14 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0.
            15 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            16 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 5.
            17 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951865, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231481, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 0.
            18 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952024, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231483, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Identical to case 1.
            19 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131951674, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // Shares case 1's icon colors resource but shows a string id that no other branch in
            // this class uses.
            20 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952010, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231482, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }

            // First of the five tagged cases, 21 to 25, which wrap the button in Modifier.testTag
            // so UI tests can find it by the tag string. Cases 21, 24 and 25 reuse the pairs of
            // cases 4, 5 and 0, while 22 and 23 use pairs found in no other branch.
            21 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    val text = RadarUiUtils.getStringResource(2131952034, composer)
                    val icon = ComposeSupport.createIconColors(2131231486, composer)
                    // With a Modifier in first position, the flags become 6, 6 and 828 instead of
                    // 0, 6 and 829. 828 and 829 differ only in bit 0. Every branch here pairs a
                    // null modifier with 0 and 829 and a tagged one with 6 and 828, so keep the
                    // flags in step with the first argument when adding or removing a tag.
                    ComposeSupport.ActionButton(
                        Modifier.testTag("test:radar"), text, null, false, null, null, icon, onClick,
                        0, false, alpha, composer, 6, 6, 828
                    )
                }
            }

            // Its string and icon ids are used by no other branch.
            22 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    val text = RadarUiUtils.getStringResource(2131951796, composer)
                    val icon = ComposeSupport.createIconColors(2131231480, composer)
                    ComposeSupport.ActionButton(
                        Modifier.testTag("test:forecast"), text, null, false, null, null, icon, onClick,
                        0, false, alpha, composer, 6, 6, 828
                    )
                }
            }

            // Also uses a string and icon pair found in no other branch.
            23 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    val text = RadarUiUtils.getStringResource(2131952025, composer)
                    val icon = ComposeSupport.createIconColors(2131231484, composer)
                    ComposeSupport.ActionButton(
                        Modifier.testTag("test:premium"), text, null, false, null, null, icon, onClick,
                        0, false, alpha, composer, 6, 6, 828
                    )
                }
            }

            // Same pair as case 5, with a tag added.
            24 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    val text = RadarUiUtils.getStringResource(2131951865, composer)
                    val icon = ComposeSupport.createIconColors(2131231481, composer)
                    ComposeSupport.ActionButton(
                        Modifier.testTag("test:locations"), text, null, false, null, null, icon, onClick,
                        0, false, alpha, composer, 6, 6, 828
                    )
                }
            }

            // Same pair as case 0, with a tag added.
            25 -> {
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    val text = RadarUiUtils.getStringResource(2131952024, composer)
                    val icon = ComposeSupport.createIconColors(2131231483, composer)
                    ComposeSupport.ActionButton(
                        Modifier.testTag("test:preferences"), text, null, false, null, null, icon, onClick,
                        0, false, alpha, composer, 6, 6, 828
                    )
                }
            }

            else -> {
                // Reached by any case not listed above, whether negative or above 25. Its string
                // and icon pair appears in no numbered branch.
                if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
                else {
                    ComposeSupport.ActionButton(
                        null, RadarUiUtils.getStringResource(2131952029, composer), null, false, null, null,
                        ComposeSupport.createIconColors(2131231485, composer), onClick,
                        0, false, alpha, composer, 0, 6, 829
                    )
                }
            }
        }
    }
}
