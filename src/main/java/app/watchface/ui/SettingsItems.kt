/*
 * Draws one settings chip chosen by caseIndex, with the same onClick wired to whichever chip is
 * drawn. Each call first tests changed and composer.A(), then either calls composer.P() or draws
 * through RadarUiUtils.SettingsChip. Three cases build a vector icon from path steps on first use
 * and store it in a shared field, so later calls reuse it. The last case wraps its chip in a
 * layout node that it sets up on the composer.
 */
package app.watchface.ui

import app.ui.RadarUiUtils

/**
 * caseIndex is fixed at construction, so an instance always draws the same chip. Values 0 to 6
 * pick a listed chip, and any other value, negative included, falls to the support chip.
 */
class SettingsItems(
    val onClick: () -> Unit,
    val caseIndex: Int,
) : (J2.p_2, O.r_2, Int) -> Unit {

    /**
     * item is never read here. Only composer and changed feed the logic, and every branch passes
     * composer and onClick on to SettingsChip.
     */
    override fun invoke(item: J2.p_2, composer: O.r_2, changed: Int) {
        when (caseIndex) {
            0 -> {
                // changed and 0x11 keeps only bits 0 and 4. With changed = 16 the result is 16, so
                // if composer.A() is also true the chip is not drawn and composer.P() runs
                // instead. With changed = 17 or 0 the result is 17 or 0, so the chip is drawn.
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // Cases 0, 2, 3 and 4 share this call shape: a resource label read through
                    // J9.a_2.B, an icon in the fifth slot, true in the tenth slot, and trailing
                    // ints 805306368, 0, 1389.
                    RadarUiUtils.SettingsChip(null, J9.a_2.B(2131952105, composer), null, false, M4.c_2.t(), null, null, onClick, 0, true, 0.0f,
                        composer, 805306368, 0, 1389)
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // Unlike the other resource-labelled cases, this one leaves the fifth slot
                    // null, passes E7.g_2.x(resource, composer, 0) in the sixth, and ends with
                    // 1373 instead of 1389.
                    RadarUiUtils.SettingsChip(null, J9.a_2.B(2131952034, composer), null, false, null, E7.g_2.x(2131231692, composer, 0), null,
                        onClick, 0, true, 0.0f, composer, 805306368, 0, 1373)
                }
            }
            2 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    val label = J9.a_2.B(2131952008, composer)
                    var notificationsIcon = Da.l.a_3
                    // Build the icon once and keep it in the shared cache.
                    if (notificationsIcon == null) {
                        // The path steps below run only on a call that finds Da.l.a_3 null. Edits
                        // to them show up only while that cache is still empty.
                        val builder = n0.e_2("Filled.Notifications", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = h0.P_2(h0.u_2.b)
                        val path = S2.a_2(18)
                        path.E(12.0f, 22.0f)
                        path.x(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.A(-4.0f)
                        path.x(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
                        path.v()
                        path.E(18.0f, 16.0f)
                        path.L(-5.0f)
                        path.x(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f)
                        path.C(13.5f, 4.0f)
                        path.x(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f)
                        path.I(-1.5f, 0.67f, -1.5f, 1.5f)
                        path.L(0.68f)
                        path.w(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f)
                        path.L(5.0f)
                        path.D(-2.0f, 2.0f)
                        path.L(1.0f)
                        path.A(16.0f)
                        path.L(-1.0f)
                        path.D(-2.0f, -2.0f)
                        path.v()
                        // All three built icons pass the same fill, 0 and the two 1.0f values
                        // here, so they differ only in name and path steps.
                        n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
                        notificationsIcon = builder.b()
                        // Writing the result back means the next call, from this instance or any
                        // other, skips the build. Nothing here ever clears the cache.
                        Da.l.a_3 = notificationsIcon
                    }
                    RadarUiUtils.SettingsChip(null, label, null, false, notificationsIcon, null, null, onClick, 0, true, 0.0f, composer, 805306368, 0, 1389)
                }
            }
            3 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    RadarUiUtils.SettingsChip(null, J9.a_2.B(2131951667, composer), null, false, a.a_2.r(), null, null, onClick, 0, true, 0.0f,
                        composer, 805306368, 0, 1389)
                }
            }
            4 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    RadarUiUtils.SettingsChip(null, J9.a_2.B(2131951849, composer), null, false, x3.e_2.a0(), null, null, onClick, 0, true, 0.0f,
                        composer, 805306368, 0, 1389)
                }
            }
            5 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    var developerModeIcon = o3.B_2.d
                    // Build the icon once and keep it in the shared cache.
                    if (developerModeIcon == null) {
                        val builder = n0.e_2("Filled.DeveloperMode", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = h0.P_2(h0.u_2.b)
                        val path = S2.a_2(18)
                        path.E(7.0f, 5.0f)
                        path.A(10.0f)
                        path.L(2.0f)
                        path.A(2.0f)
                        path.C(19.0f, 3.0f)
                        path.x(0.0f, -1.1f, -0.9f, -1.99f, -2.0f, -1.99f)
                        path.C(7.0f, 1.0f)
                        path.x(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.L(4.0f)
                        path.A(2.0f)
                        path.C(7.0f, 5.0f)
                        path.v()
                        path.E(15.41f, 16.59f)
                        path.C(20.0f, 12.0f)
                        path.D(-4.59f, -4.59f)
                        path.C(14.0f, 8.83f)
                        path.C(17.17f, 12.0f)
                        path.C(14.0f, 15.17f)
                        path.D(1.41f, 1.42f)
                        path.v()
                        path.E(10.0f, 15.17f)
                        path.C(6.83f, 12.0f)
                        path.C(10.0f, 8.83f)
                        path.C(8.59f, 7.41f)
                        path.C(4.0f, 12.0f)
                        path.D(4.59f, 4.59f)
                        path.C(10.0f, 15.17f)
                        path.v()
                        path.E(17.0f, 19.0f)
                        path.C(7.0f, 19.0f)
                        path.L(-2.0f)
                        path.C(5.0f, 17.0f)
                        path.L(4.0f)
                        path.x(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        path.A(10.0f)
                        path.x(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.L(-4.0f)
                        path.A(-2.0f)
                        path.L(2.0f)
                        path.v()
                        n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
                        developerModeIcon = builder.b()
                        o3.B_2.d = developerModeIcon
                    }
                    // Cases 5 and 6 pass a literal label instead of a resource, false instead of
                    // true in the tenth slot, and 48, 0, 1901 as trailing ints.
                    RadarUiUtils.SettingsChip(null, "Developer Log", null, false, developerModeIcon, null, null, onClick, 0, false, 0.0f, composer, 48, 0, 1901)
                }
            }
            6 -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // Case 6 caches its icon in J9.a_2.b, a field on the same J9.a_2 that reads
                    // labels in the other cases.
                    var reviewsIcon = J9.a_2.b
                    // Build the icon once and keep it in the shared cache.
                    if (reviewsIcon == null) {
                        val builder = n0.e_2("Filled.Reviews", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = h0.P_2(h0.u_2.b)
                        val path = S2.a_2(18)
                        path.E(20.0f, 2.0f)
                        path.z(4.0f)
                        path.w(2.9f, 2.0f, 2.0f, 2.9f, 2.0f, 4.0f)
                        path.L(18.0f)
                        path.D(4.0f, -4.0f)
                        path.A(14.0f)
                        path.x(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.K(4.0f)
                        path.w(22.0f, 2.9f, 21.1f, 2.0f, 20.0f, 2.0f)
                        path.v()
                        path.E(13.57f, 11.57f)
                        path.C(12.0f, 15.0f)
                        path.D(-1.57f, -3.43f)
                        path.C(7.0f, 10.0f)
                        path.D(3.43f, -1.57f)
                        path.C(12.0f, 5.0f)
                        path.D(1.57f, 3.43f)
                        path.C(17.0f, 10.0f)
                        path.C(13.57f, 11.57f)
                        path.v()
                        n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
                        reviewsIcon = builder.b()
                        J9.a_2.b = reviewsIcon
                    }
                    RadarUiUtils.SettingsChip(null, "Review Access", null, false, reviewsIcon, null, null, onClick, 0, false, 0.0f, composer, 48, 0, 1901)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.A()) {
                    composer.P()
                } else {
                    // Emits a layout node that hosts the support chip.
                    val modifier = a0.l.b
                    // The measure policy, key hash, local map and modifier are all read before
                    // composer.Z() runs. They reflect composer state at this point.
                    val measurePolicy = A.v_2.a(A.h_2.b, a0.b_2.L, composer, 0)
                    val compositeKeyHash = composer.P_3
                    val localMap = composer.n()
                    val materializedModifier = a0.a_2.d(composer, modifier)
                    val nodeFactory = z0.i_2.b
                    // When composer.a is not an O.f_2, O.e_2.L() is called first. Execution then
                    // continues in either case.
                    if (composer.a !is O.f_2) {
                        O.e_2.L()
                    }
                    composer.Z()
                    // composer.O_3 chooses between m(nodeFactory) and i0(). The same flag is
                    // checked again for the key hash below.
                    if (composer.O_3) {
                        composer.m(nodeFactory)
                    } else {
                        composer.i0()
                    }
                    O.e_2.X(composer, z0.i_2.e, measurePolicy)
                    O.e_2.X(composer, z0.i_2.d, localMap)
                    val setCompositeKeyHash = z0.i_2.f
                    // The key hash is written when O_3 is true or when composer.K() differs from
                    // the hash read earlier. An unchanged hash on a call with O_3 false skips this
                    // write.
                    if (composer.O_3 || composer.K() != compositeKeyHash) {
                        e.b_2.r(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    O.e_2.X(composer, z0.i_2.c, materializedModifier)
                    // This is the only chip given RadarUiUtils.chipColors(composer) in the seventh
                    // slot and 3 in the ninth. It has no icon in either icon slot.
                    RadarUiUtils.SettingsChip(null, "Support Us! \u2764\ufe0f", null, false, null, null, RadarUiUtils.chipColors(composer), onClick, 3, false,
                        0.0f, composer, 48, 0, 1597)
                    // r(true) comes after the chip, so the chip call sits between the Z() and
                    // r(true) made for this node. Moving it above the chip changes that order.
                    composer.r(true)
                }
            }
        }
    }
}
