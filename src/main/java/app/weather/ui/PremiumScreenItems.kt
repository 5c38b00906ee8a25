/*
 * Supplies thirty item renderers behind one three-argument function type, each picked by a fixed
 * index. invoke casts its arguments to a scope, the composer O.r_2 and an Int flag word, runs the
 * itemN whose number matches index, and returns A7.C_2.a. Every item first checks the flag word.
 * The items with content then emit fixed or resource-resolved text, headers, a cached vector icon
 * or a boxed image through ComposeSupport, L2.F0_2.b, TextItems, PlaceListScreens and D4.h_2.a.
 * The companion keeps one shared instance per index, so callers reuse these objects instead of
 * constructing new ones.
 */
package app.weather.ui

import androidx.wear.compose.material.MaterialTheme
import common.TextItems
import app.fires.ComposeSupport
import places.PlaceListScreens
import app.network.ProviderSupplier
import app.ui.RadarUiUtils

/**
 * index is set once at construction and is re-read on every invoke to choose the item, so one
 * instance always renders the same item.
 */
class PremiumScreenItems(@JvmField val index: Int) : O7.f_2 {

    /**
     * The scope type depends on the item: A.U_2 for items 3 to 5, 8 to 10 and 15 to 18, A.r_2 for
     * item 21, and J2.p_2 for the rest. A wrong scope type, or an o2 that is null or not a Number,
     * makes the cast throw before any item runs. o2 is converted with toInt(), so a Long or Double
     * is narrowed rather than rejected.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        // There is no bounds check. Index 29 and any value outside 0 to 28, negatives included,
        // reach the else branch and run item29.
        when (index) {
            0 -> item0(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            1 -> item1(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            2 -> item2(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            3 -> item3(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            4 -> item4(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            5 -> item5(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            6 -> item6(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            7 -> item7(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            8 -> item8(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            9 -> item9(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            10 -> item10(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            11 -> item11(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            12 -> item12(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            13 -> item13(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            14 -> item14(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            15 -> item15(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            16 -> item16(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            17 -> item17(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            18 -> item18(o as A.U_2, o1 as O.r_2, (o2 as Number).toInt())
            19 -> item19(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            20 -> item20(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            21 -> item21(o as A.r_2, o1 as O.r_2, (o2 as Number).toInt())
            22 -> item22(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            23 -> item23(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            24 -> item24(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            25 -> item25(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            26 -> item26(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            27 -> item27(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            28 -> item28(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
            else -> item29(o as J2.p_2, o1 as O.r_2, (o2 as Number).toInt())
        }
        // The result is the same for every index. The item functions return nothing, and their
        // output reaches the screen only through the composer.
        return A7.C_2.a
    }

    // Every item skips its content when the composer reports nothing changed.
    private fun item0(scope: J2.p_2, composer: O.r_2, changed: Int) {
        // Only bits 0 and 4 of changed are tested. With changed = 16, the masked value is 16, so
        // composer.A() is consulted and the skip branch runs if it returns true. With changed = 17
        // or 0, the masked value is 17 or 0, so the content is emitted and composer.A() is never
        // called.
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The title is resolved through RadarUiUtils.stringRes for a fixed id, and the version
            // text is a string literal. A new ProviderSupplier(11) is constructed every time this
            // branch runs.
            ComposeSupport.versionItem(
                null,
                RadarUiUtils.stringRes(2131951672, composer),
                "4.0.8.4-wear-os",
                false,
                null,
                null,
                null,
                ProviderSupplier(11),
                0,
                false,
                0.0f,
                composer,
                12585984,
                0,
                1905
            )
        }
    }

    private fun item1(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // item6 makes the identical call, so indexes 1 and 6 render the same literal header.
            ComposeSupport.header("Developer Log", composer, 6)
        }
    }

    private fun item2(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // item7 passes exactly these arguments. The text here is a literal, so the argument
            // after composer is 6, whereas item11 passes a resolved resource string with 0 in that
            // slot.
            L2.F0_2.b(
                "Empty", null, 0L, 0L, null, null, null, 0L, null, R0.f_2(3), 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 130558
            )
        }
    }

    private fun item3(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item4(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item5(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // This passes null where item2 passes R0.f_2(3), and 131070 as the last argument
            // instead of 130558. item10 uses the same argument shape with different text.
            L2.F0_2.b(
                "Daily stats", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 131070
            )
        }
    }

    private fun item6(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Identical to the call in item1.
            ComposeSupport.header("Developer Log", composer, 6)
        }
    }

    private fun item7(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Identical to the call in item2.
            L2.F0_2.b(
                "Empty", null, 0L, 0L, null, null, null, 0L, null, R0.f_2(3), 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 130558
            )
        }
    }

    private fun item8(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item9(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item10(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Same argument shape as item5; only the literal text differs.
            L2.F0_2.b(
                "Device details", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 6, 0, 131070
            )
        }
    }

    private fun item11(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The text is resolved with the composer before the call, so a resource change shows
            // here without touching this code. Apart from the text and the 0 after composer, the
            // arguments match item2.
            L2.F0_2.b(
                RadarUiUtils.stringRes(2131951864, composer), null, 0L, 0L, null, null, null, 0L, null,
                R0.f_2(3), 0L, 0, false, 0, 0, null, null, composer, 0, 0, 130558
            )
        }
    }

    private fun item12(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // headerRes receives the resource id itself. item19 and item29 instead resolve the id
            // through RadarUiUtils.stringRes first and pass the resulting String.
            ComposeSupport.headerRes(2131951861, composer, 0)
        }
    }

    private fun item13(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Items 13 and 14 make the same bodyText call and differ only in the id given to
            // RadarUiUtils.stringRes.
            TextItems.bodyText(RadarUiUtils.stringRes(2131951997, composer), composer, 0)
        }
    }

    private fun item14(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            TextItems.bodyText(RadarUiUtils.stringRes(2131951996, composer), composer, 0)
        }
    }

    private fun item15(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The modifier and the style from ComposeSupport.chipTextStyle are created anew on
            // each emission. They go in as the second and seventeenth arguments of L2.F0_2.b.
            val modifier = androidx.compose.foundation.layout.c_2.b(a0.l.b, 1.0f)
            val style = ComposeSupport.chipTextStyle(composer)
            L2.F0_2.b(
                "SEE MORE WEATHER", modifier, 0L, 0L, null, null, null, 0L, null, R0.f_2(3), 0L, 2,
                false, 1, 0, null, style, composer, 54, 3120, 54780
            )
        }
    }

    private fun item16(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item17(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item18(scope: A.U_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item19(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The header text is resolved first and then passed as a plain String, with the same
            // trailing 0 as the other resolved-text calls.
            ComposeSupport.header(RadarUiUtils.stringRes(2131952025, composer), composer, 0)
        }
    }

    private fun item20(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The two modifier calls nest. c_2.b with 1.0f is applied to a0.l.b first, and b_2.h
            // with 16.0f takes that result as its input.
            val modifier = androidx.compose.foundation.layout.b_2.h(
                androidx.compose.foundation.layout.c_2.b(a0.l.b, 1.0f),
                16.0f
            )
            // Color and style are looked up from MaterialTheme through the composer on every
            // emission rather than being stored in this class.
            val color = MaterialTheme.a(composer).j
            val style = MaterialTheme.c(composer).e
            L2.F0_2.b(
                "Don't let the weather surprise you!", modifier, color, 0L, null, null, null, 0L, null,
                R0.f_2(3), 0L, 0, false, 0, 0, null, style, composer, 54, 0, 65016
            )
        }
    }

    private fun item21(scope: A.r_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The shopping cart vector is built once and cached.
            var icon: n0.f_2? = Q3.a_2.b
            if (icon == null) {
                // Runs only while the cached field is null. The builder is named
                // "Filled.ShoppingCart" and given four 24.0f size values.
                val builder = n0.e_2("Filled.ShoppingCart", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val defaultFillType = app.graphics.vector.G_2.a
                val fill = h0.P_2(h0.u_2.b)
                // Each call on path appends to path.B in order. n0.e_2.a later reads that list as
                // an ArrayList, so the sequence and argument values of these calls make up the
                // outline.
                val path = S2.a_2(18)
                path.E(7.0f, 18.0f)
                path.x(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                path.H(5.9f, 22.0f, 7.0f, 22.0f)
                path.I(2.0f, -0.9f, 2.0f, -2.0f)
                path.I(-0.9f, -2.0f, -2.0f, -2.0f)
                path.v()
                path.E(1.0f, 2.0f)
                path.L(2.0f)
                path.A(2.0f)
                path.D(3.6f, 7.59f)
                path.D(-1.35f, 2.45f)
                path.x(-0.16f, 0.28f, -0.25f, 0.61f, -0.25f, 0.96f)
                path.x(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.A(12.0f)
                path.L(-2.0f)
                path.C(7.42f, 15.0f)
                path.x(-0.14f, 0.0f, -0.25f, -0.11f, -0.25f, -0.25f)
                path.D(0.03f, -0.12f)
                path.D(0.9f, -1.63f)
                path.A(7.45f)
                path.x(0.75f, 0.0f, 1.41f, -0.41f, 1.75f, -1.03f)
                path.D(3.58f, -6.49f)
                path.x(0.08f, -0.14f, 0.12f, -0.31f, 0.12f, -0.48f)
                path.x(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                path.C(5.21f, 4.0f)
                path.D(-0.94f, -2.0f)
                path.C(1.0f, 2.0f)
                path.v()
                path.E(17.0f, 18.0f)
                path.x(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                path.I(0.89f, 2.0f, 1.99f, 2.0f)
                path.I(2.0f, -0.9f, 2.0f, -2.0f)
                path.I(-0.9f, -2.0f, -2.0f, -2.0f)
                path.v()
                // Adds the accumulated path to the builder with fill and two 1.0f values.
                // builder.b() below produces the vector only after this step.
                n0.e_2.a(builder, path.B as ArrayList<*>, 0, fill, 1.0f, 1.0f)
                icon = builder.b()
                // The icon is stored only after it is fully built. The next emission then sees a
                // non-null field and skips the whole construction.
                Q3.a_2.b = icon
            }
            // This call is reached on both the cached path and the freshly built path. The
            // modifier comes from c_2.d with L2.a_2.c.
            PlaceListScreens.icon(
                icon, null, androidx.compose.foundation.layout.c_2.d(a0.l.b, L2.a_2.c), 0L, composer, 48, 8
            )
        }
    }

    private fun item22(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Full-width box with a centered image.
            val modifier = androidx.compose.foundation.layout.c_2.b(a0.l.b, 1.0f)
            // The measure policy, local map and materialized modifier are all computed before the
            // node starts, because the O.e_2.X calls below write them into it.
            val measurePolicy = A.m_2.e(a0.b_2.A, false)
            // P_3 is captured before the node begins so it can be compared with composer.K()
            // further down.
            val keyHash = composer.P_3
            val localMap = composer.n()
            val materialized = a0.a_2.d(composer, modifier)
            val nodeFactory = z0.i_2.b
            // This requires composer.a to be an O.f_2. Otherwise O.e_2.L() is called and a
            // NullPointerException is thrown, so none of the node code below runs.
            if (composer.a !is O.f_2) {
                O.e_2.L()
                throw NullPointerException()
            }
            composer.Z()
            // composer.O_3 chooses between composer.m(nodeFactory) and composer.i0(). The same
            // flag later forces the key-hash write.
            if (composer.O_3) {
                composer.m(nodeFactory)
            } else {
                composer.i0()
            }
            // Three O.e_2.X writes follow, each under its own z0.i_2 entry: the measure policy,
            // the local map, and, after the key check, the materialized modifier.
            O.e_2.X(composer, z0.i_2.e, measurePolicy)
            O.e_2.X(composer, z0.i_2.d, localMap)
            val setKeyHash = z0.i_2.f
            // The key-hash write runs on a pass where O_3 is true, or when the stored value
            // differs. For example, K() = 5 with keyHash = 7 writes, while 7 with 7 on a later
            // pass skips.
            if (composer.O_3 || composer.K() != keyHash) {
                e.b_2.r(keyHash, composer, keyHash, setKeyHash)
            }
            O.e_2.X(composer, z0.i_2.c, materialized)
            // The image is aligned with a0.b_2.E, while the box's measure policy above was built
            // with a0.b_2.A.
            val aligned = androidx.compose.foundation.layout.a_2.a.a(a0.l.b, a0.b_2.E)
            D4.h_2.a(E7.g_2.x(2131231479, composer, 0), null, aligned, null, null, 0.0f, null, composer, 48, 120)
            // Keep the image call between composer.Z() and this composer.r(true), so that the
            // image is emitted after the node's values are written.
            composer.r(true)
        }
    }

    private fun item23(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // The modifier comes from b_2.l with 4.0f in its second slot. The theme color is
            // passed at full strength, unlike items 24 to 26, which reduce it.
            val modifier = androidx.compose.foundation.layout.b_2.l(a0.l.b, 0.0f, 4.0f, 0.0f, 0.0f, 13)
            val style = MaterialTheme.c(composer).f
            val weight = L0.u_2.E
            L2.F0_2.b(
                "Why?? Read below \u23ec", modifier, MaterialTheme.a(composer).j, 0L, null, weight, null, 0L,
                null, R0.f_2(3), 0L, 0, false, 0, 0, null, style, composer, 196662, 0, 64984
            )
        }
    }

    private fun item24(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            val modifier = androidx.compose.foundation.layout.b_2.h(a0.l.b, 8.0f)
            val style = MaterialTheme.c(composer).h
            val weight = L0.u_2.E
            // Items 24, 25 and 26 share one shape: b_2.h with 8.0f, style entry h, weight
            // L0.u_2.E, and the theme color passed through h0.u_2.b with 0.7f. Only the literal
            // text differs.
            L2.F0_2.b(
                "We sincerely appreciate your loyalty and we hope you will continue this journey with us.",
                modifier, h0.u_2.b(MaterialTheme.a(composer).j, 0.7f), 0L, null, weight, null, 0L, null,
                R0.f_2(3), 0L, 0, false, 0, 0, null, style, composer, 196662, 0, 64984
            )
        }
    }

    private fun item25(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            val modifier = androidx.compose.foundation.layout.b_2.h(a0.l.b, 8.0f)
            val style = MaterialTheme.c(composer).h
            val weight = L0.u_2.E
            // Same shape as item24; only the text differs.
            L2.F0_2.b(
                "Your subscription helps us survive, provides weather data, radar images and new feature development!",
                modifier, h0.u_2.b(MaterialTheme.a(composer).j, 0.7f), 0L, null, weight, null, 0L, null,
                R0.f_2(3), 0L, 0, false, 0, 0, null, style, composer, 196662, 0, 64984
            )
        }
    }

    private fun item26(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            val modifier = androidx.compose.foundation.layout.b_2.h(a0.l.b, 8.0f)
            val style = MaterialTheme.c(composer).h
            val weight = L0.u_2.E
            // Same shape as item24; only the text differs.
            L2.F0_2.b(
                "With single subscription fee you can enjoy the mobile app, mobile widgets and watch app (hopefully soon other form factors).",
                modifier, h0.u_2.b(MaterialTheme.a(composer).j, 0.7f), 0L, null, weight, null, 0L, null,
                R0.f_2(3), 0L, 0, false, 0, 0, null, style, composer, 196662, 0, 64984
            )
        }
    }

    private fun item27(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            val modifier = androidx.compose.foundation.layout.b_2.h(a0.l.b, 8.0f)
            val style = MaterialTheme.c(composer).d
            // Unlike items 23 to 26, this passes 0L in the color slot, uses style entry d, and
            // ends with 64988.
            L2.F0_2.b(
                "\ud83c\uddf5\ud83c\uddf1\ud83c\uddea\ud83c\uddfa\ud83c\uddfa\ud83c\uddf8\ud83c\uddfa\ud83c\udde6",
                modifier, 0L, 0L, null, L0.u_2.E, null, 0L, null, R0.f_2(3), 0L, 0, false, 0, 0, null, style,
                composer, 196662, 0, 64988
            )
        }
    }

    private fun item28(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        }
    }

    private fun item29(scope: J2.p_2, composer: O.r_2, changed: Int) {
        if ((changed and 0x11) == 16 && composer.A()) {
            composer.P()
        } else {
            // Runs for index 29 and for every index outside 0 to 28.
            ComposeSupport.header(RadarUiUtils.stringRes(2131952078, composer), composer, 0)
        }
    }

    /**
     * Holds one shared instance for each index from 0 to 29. The index alone decides what invoke
     * renders, so each field always produces the itemN with the same number.
     */
    companion object {
        @JvmField val appInfoCard: PremiumScreenItems = PremiumScreenItems(0)
        @JvmField val developerLogItem: PremiumScreenItems = PremiumScreenItems(1)
        @JvmField val emptyPlaceholder: PremiumScreenItems = PremiumScreenItems(2)
        @JvmField val emptyAppCard: PremiumScreenItems = PremiumScreenItems(3)
        @JvmField val emptyAppCardTwo: PremiumScreenItems = PremiumScreenItems(4)
        @JvmField val dailyStatsCard: PremiumScreenItems = PremiumScreenItems(5)
        @JvmField val developerLogItemTwo: PremiumScreenItems = PremiumScreenItems(6)
        @JvmField val emptyPlaceholderTwo: PremiumScreenItems = PremiumScreenItems(7)
        @JvmField val emptyAppCardThree: PremiumScreenItems = PremiumScreenItems(8)
        @JvmField val emptyAppCardFour: PremiumScreenItems = PremiumScreenItems(9)
        @JvmField val deviceDetailsCard: PremiumScreenItems = PremiumScreenItems(10)
        @JvmField val emptyTextItem: PremiumScreenItems = PremiumScreenItems(11)
        @JvmField val textItemOne: PremiumScreenItems = PremiumScreenItems(12)
        @JvmField val textItemTwo: PremiumScreenItems = PremiumScreenItems(13)
        @JvmField val textItemThree: PremiumScreenItems = PremiumScreenItems(14)
        @JvmField val seeMoreWeatherChip: PremiumScreenItems = PremiumScreenItems(15)
        @JvmField val emptyAppCardFive: PremiumScreenItems = PremiumScreenItems(16)
        @JvmField val emptyAppCardSix: PremiumScreenItems = PremiumScreenItems(17)
        @JvmField val emptyAppCardSeven: PremiumScreenItems = PremiumScreenItems(18)
        @JvmField val developerLogItemThree: PremiumScreenItems = PremiumScreenItems(19)
        @JvmField val weatherSurpriseText: PremiumScreenItems = PremiumScreenItems(20)
        @JvmField val shoppingCartButton: PremiumScreenItems = PremiumScreenItems(21)
        @JvmField val iconRowImage: PremiumScreenItems = PremiumScreenItems(22)
        @JvmField val whyReadBelowText: PremiumScreenItems = PremiumScreenItems(23)
        @JvmField val loyaltyText: PremiumScreenItems = PremiumScreenItems(24)
        @JvmField val subscriptionText: PremiumScreenItems = PremiumScreenItems(25)
        @JvmField val singleSubscriptionFeeText: PremiumScreenItems = PremiumScreenItems(26)
        @JvmField val flagEmojiText: PremiumScreenItems = PremiumScreenItems(27)
        @JvmField val emptyItemTwo: PremiumScreenItems = PremiumScreenItems(28)
        @JvmField val developerLogItemFour: PremiumScreenItems = PremiumScreenItems(29)
    }
}
