/*
 * A grab bag of static helpers, with a few open instance methods. The view helpers read and write
 * transition alpha and visibility through hidden platform calls or reflection, and remember in
 * companion fields when those paths fail. The composable helpers all follow the same composer
 * protocol: open a restart group with r_.X, build dirty bits from the changed masks, either skip
 * with r_.P or emit content, then close with r_.t() and register a restart lambda. Inside, every
 * r_.W group is matched by an r_.r(false). The remaining functions are independent utilities:
 * zigzag decoding, bitmap byte counts, Icon equality and hashing, WorkManager database file
 * migration, text style defaulting, typeface synthesis and Parcel marshalling.
 */
package o3

import A0.C0_2
import A0.g0_2
import A0.l0_2
import B2.J
import I2.X_2
import O.b0_2
import O.p0_2
import O.r0_2
import P8.J1_2
import P8.T1_2
import V1.Z_2
import V1.f0_2
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewParent
import h0.M
import h7.F_2
import h7.G_2
import h7.H_2
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.util.LinkedHashMap
import java.util.Objects
import mobi.cylerix.instaweather.base.watchface.activity.location.CustomLocationActivity

/**
 * Its instance methods are open and keep no instance state; every cache they use lives in the
 * companion, so all subclasses share it.
 */
abstract class UiHelpers {

    /**
     * Tries the hidden transition-alpha getter first. The first NoSuchMethodError turns the shared
     * flag off, so later calls on any instance go straight to View.alpha without throwing again.
     */
    open fun getTransitionAlpha(view: View): Float {
        if (tryHiddenTransitionAlpha) {
            try {
                return J.a(view)
            } catch (e: NoSuchMethodError) {
                tryHiddenTransitionAlpha = false
            }
        }
        return view.alpha
    }

    /**
     * Mirrors getTransitionAlpha. Once the hidden setter is found missing, it falls back to plain
     * View.alpha for the rest of the process.
     */
    open fun setTransitionAlpha(view: View, alpha: Float) {
        if (tryHiddenTransitionAlpha) {
            try {
                J.b(view, alpha)
                return
            } catch (e: NoSuchMethodError) {
                tryHiddenTransitionAlpha = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Writes the visibility bits of View.mViewFlags directly through reflection. The Field is
     * looked up once and cached in the companion. If the lookup or the write fails, the call
     * quietly does nothing.
     */
    open fun setTransitionVisibility(view: View, visibility: Int) {
        if (!viewFlagsFieldFetched) {
            try {
                val field = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            // The flag is set even when the field was not found, so the reflective lookup is never
            // retried and viewFlagsField simply stays null.
            viewFlagsFieldFetched = true
        }
        val field = viewFlagsField
        if (field != null) {
            // Only bits 0xc are cleared and visibility is ORed in unmasked, so visibility must
            // contain nothing outside 0xc. Example: flags 0x4008 with visibility 4 gives 4 or
            // 0x4000, which is 0x4004.
            try {
                val flags = field.getInt(view)
                // Replace the visibility bits of the view flags
                field.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
            }
        }
    }

    companion object {

        /**
         * Shared by the alpha getter and setter: whichever fails first disables the hidden path
         * for both.
         */
        @JvmField
        var tryHiddenTransitionAlpha: Boolean = true

        /**
         * Cached reflective handle to View.mViewFlags; it stays null when the field does not
         * exist.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Guards the one-time lookup of viewFlagsField, so a null field is not looked up again.
         */
        @JvmField
        var viewFlagsFieldFetched: Boolean = false

        @JvmField
        var cachedState: n0.f_2? = null

        /**
         * Zigzag decoding, where even inputs map to non-negative values and odd inputs to
         * negatives. Example: 3 gives (3 ushr 1) = 1 xor -(1) = -2, and 4 gives 2.
         */
        @JvmStatic
        fun decodeZigZagLong(value: Long): Long {
            return (value ushr 1) xor -(1L and value)
        }

        @JvmStatic
        fun decodeZigZagInt(value: Int): Int {
            // Int variant of decodeZigZagLong, with the same mapping: 1 gives -1 and 2 gives 1.
            return (value ushr 1) xor -(value and 1)
        }

        // Composable body with an explicit composer; the bit masks track which arguments changed.
        @JvmStatic
        fun drawerContent(
            isTrial: Boolean,
            selectedIndex: Int,
            preferencesState: b0_2,
            viewModelStoreOwner: f0_2,
            billingViewModel: N8.d_2?,
            placeViewModel: V9.k?,
            review: G8.A_2,
            onForecastClick: O7.a_2,
            onRadarClick: O7.a_2,
            onTropicalClick: O7.a_2,
            onPremiumClick: O7.a_2,
            onLocationsClick: O7.a_2,
            onSettingsClick: O7.a_2,
            onPrivacyPolicyClick: O7.a_2,
            onDeveloperLogClick: O7.a_2,
            onMobileAppClick: O7.a_2,
            onGetPremiumClick: O7.a_2,
            onReviewAccessClick: O7.a_2,
            r_: O.r_2,
            changed: Int,
            changed1: Int
        ) {
            // Opens the restart group that is closed by r_.t() at the end. Each argument owns a
            // 3-bit slot in dirty or dirty1. In each slot, 4 means the argument changed and 2
            // means it is the same. A slot the caller already filled in is reused without
            // comparing again.
            r_.X(328225285)
            var dirty = if ((changed and 6) == 0) changed or (if (r_.h(isTrial)) 4 else 2) else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (r_.e(selectedIndex)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (r_.g(preferencesState)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (r_.i(viewModelStoreOwner)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                // The billing and place view model slots are set to a fixed value without
                // comparing. They are resolved later and then cleared by the 0x7e000 mask.
                dirty = dirty or 0x2000
            }
            if ((changed and 0x30000) == 0) {
                dirty = dirty or 0x10000
            }
            if ((changed and 0x180000) == 0) {
                // Bit 0x200000 of changed decides whether review is tested with r_.g or with r_.i
                // before its slot is set.
                dirty = dirty or (if (if ((changed and 0x200000) == 0) r_.g(review) else r_.i(review)) 1048576 else 524288)
            }
            if ((changed and 0xc00000) == 0) {
                dirty = dirty or (if (r_.i(onForecastClick)) 8388608 else 4194304)
            }
            if ((changed and 0x6000000) == 0) {
                dirty = dirty or (if (r_.i(onRadarClick)) 67108864 else 33554432)
            }
            if ((changed and 0x30000000) == 0) {
                dirty = dirty or (if (r_.i(onTropicalClick)) 536870912 else 268435456)
            }
            var dirty1 = if ((changed1 and 6) == 0) changed1 or (if (r_.i(onPremiumClick)) 4 else 2) else changed1
            if ((changed1 and 0x30) == 0) {
                dirty1 = dirty1 or (if (r_.i(onLocationsClick)) 32 else 16)
            }
            if ((changed1 and 0x180) == 0) {
                dirty1 = dirty1 or (if (r_.i(onSettingsClick)) 256 else 128)
            }
            if ((changed1 and 0xc00) == 0) {
                dirty1 = dirty1 or (if (r_.i(onPrivacyPolicyClick)) 2048 else 1024)
            }
            if ((changed1 and 0x6000) == 0) {
                dirty1 = dirty1 or (if (r_.i(onDeveloperLogClick)) 16384 else 8192)
            }
            if ((changed1 and 0x30000) == 0) {
                dirty1 = dirty1 or (if (r_.i(onMobileAppClick)) 131072 else 65536)
            }
            if ((changed1 and 0x180000) == 0) {
                dirty1 = dirty1 or (if (r_.i(onGetPremiumClick)) 1048576 else 524288)
            }
            if ((changed1 and 0xc00000) == 0) {
                dirty1 = dirty1 or (if (r_.i(onReviewAccessClick)) 8388608 else 4194304)
            }
            val resolvedBilling: N8.d_2?
            val resolvedPlace: V9.k?
            if ((dirty and 0x12492493) == 306783378 && (dirty1 and 0x492493) == 4793490 && r_.A()) {
                r_.P()
                resolvedBilling = billingViewModel
                resolvedPlace = placeViewModel
            } else {
                // Opens the default-argument section, which r_.s() closes once both view models
                // are known.
                r_.R()
                val dirtyWithDefaults: Int
                val billing: N8.d_2?
                val place: V9.k?
                if ((changed and 1) != 0 && !r_.z()) {
                    r_.P()
                    dirtyWithDefaults = dirty and 0x7e000.inv()
                    billing = billingViewModel
                    place = placeViewModel
                } else {
                    r_.W(1890788296)
                    // Each view model lookup runs inside two nested W groups, closed by the two
                    // r_.r(false) calls after it. Removing either call would unbalance the
                    // composer's group stack.
                    val billingScope = v8.c_2.n(viewModelStoreOwner, r_)
                    r_.W(1729797275)
                    // Creation extras come from the owner itself only when it is a V1.j_2; any
                    // other owner gets X1.a_2.b.
                    val billingExtras: X1.b_2 = if (viewModelStoreOwner is V1.j_2) viewModelStoreOwner.defaultViewModelCreationExtras else X1.a_2.b
                    val billingModel: Z_2 = J9.a_2.C(N8.d_2::class.java, viewModelStoreOwner, billingScope, billingExtras, r_)
                    r_.r(false)
                    r_.r(false)
                    billing = billingModel as N8.d_2
                    r_.W(1890788296)
                    val placeScope = v8.c_2.n(viewModelStoreOwner, r_)
                    r_.W(1729797275)
                    val placeExtras: X1.b_2 = if (viewModelStoreOwner is V1.j_2) viewModelStoreOwner.defaultViewModelCreationExtras else X1.a_2.b
                    val placeModel: Z_2 = J9.a_2.C(V9.k::class.java, viewModelStoreOwner, placeScope, placeExtras, r_)
                    r_.r(false)
                    r_.r(false)
                    place = placeModel as V9.k
                    dirtyWithDefaults = dirty and 0x7e000.inv()
                }
                r_.s()
                val context = r_.l(l0_2.b) as Context
                val rememberedState = X_2.e(r_)
                val rememberedController = Q3.a_2.y(r_)
                // The !! cannot fail on either path: billing is either the passed value or a cast
                // result, and the cast would already have thrown on a wrong type.
                val billingState = O.e_2.y(billing!!.e, L8.a_2.a, null, r_, 0, 2)
                val placeState = O.e_2.z(place!!.g, r_)
                val reviewState = O.e_2.y(review.f, review.c, null, r_, 0, 2)
                // The same rememberedController is shared by all three content lambdas. The large
                // w9.f_2 lambda also receives every click callback and the collected billing,
                // place and review states.
                E7.g_2.c(
                    F0.k.a(a0.l.b, false, pa.c_2(4)),
                    null,
                    W.c_2.c(263718304, J1_2(rememberedController, 27), r_),
                    null,
                    W.c_2.c(-1566986402, J1_2(rememberedController, 28), r_),
                    W.c_2.c(
                        -334855107,
                        w9.f_2(
                            rememberedController, rememberedState, isTrial, selectedIndex, billingState, preferencesState,
                            onGetPremiumClick, billing, onRadarClick, onTropicalClick, placeState, onForecastClick,
                            onPremiumClick, onLocationsClick, onSettingsClick, onPrivacyPolicyClick, onMobileAppClick,
                            onDeveloperLogClick, reviewState, onReviewAccessClick
                        ),
                        r_
                    ),
                    r_,
                    221568,
                    10
                )
                resolvedBilling = billing
                resolvedPlace = place
                val unit = A7.C_2.a
                r_.V(1932781737)
                // The remembered effect is rebuilt when billing, context or place report changed
                // through r_.i. It is also rebuilt when the preferencesState slot (bits 0x380)
                // holds the changed value: 4 shifted into that slot is 256.
                val invalid = r_.i(billing) or r_.i(context) or r_.i(place) or ((dirtyWithDefaults and 0x380) == 256)
                var effect: Any? = r_.K()
                // O.n_2.a marks an empty slot, so the first composition always creates and stores
                // the w9.g_2 instance.
                if (invalid || effect === O.n_2.a) {
                    val created = w9.g_2(billing, context, place, preferencesState, null)
                    r_.f0(created)
                    effect = created
                }
                r_.r(false)
                O.e_2.g(r_, effect as O7.e_2, unit)
            }
            // r_.t() closes the group opened by r_.X. The restart lambda captures the resolved
            // view models, so a restart passes them back in and does not look them up again.
            val scope: r0_2? = r_.t()
            if (scope != null) {
                scope.d = w9.b_2(
                    isTrial, selectedIndex, preferencesState, viewModelStoreOwner, resolvedBilling, resolvedPlace,
                    review, onForecastClick, onRadarClick, onTropicalClick, onPremiumClick, onLocationsClick,
                    onSettingsClick, onPrivacyPolicyClick, onDeveloperLogClick, onMobileAppClick, onGetPremiumClick,
                    onReviewAccessClick, changed, changed1
                )
            }
        }

        /**
         * Builds the density object from display density and font scale. The third value comes
         * from U0.b_2.a(fontScale), or from T0.k(fontScale) when that returns null.
         */
        @JvmStatic
        fun createDensity(context: Context): T0.d_2 {
            val fontScale = context.resources.configuration.fontScale
            return T0.d_2(
                context.resources.displayMetrics.density,
                fontScale,
                U0.b_2.a(fontScale) ?: T0.k(fontScale)
            )
        }

        @JvmStatic
        fun provideOwners(owner: e2.j_2, stateHolder: X.c_2, content: W.b_2, r_: O.r_2, changed: Int) {
            r_.X(-1579360880)
            // Same slot encoding as drawerContent, with three slots. The skip test at 292 needs
            // bit 0 clear and all three slots at 2, which is 0x92, or 146.
            var dirty = if ((changed and 6) == 0) (if (r_.i(owner)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (r_.i(stateHolder)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (r_.i(content)) 256 else 128)
            }
            if ((dirty and 0x93) == 146 && r_.A()) {
                r_.P()
            } else {
                // Provides three values, each built from the same owner, around content. The
                // content is wrapped by A.s_2 together with stateHolder.
                O.e_2.b(
                    arrayOf<p0_2>(Y1.b_2.a.a(owner), W1.e_2.a.a(owner), l0_2.e.a(owner)),
                    W.c_2.c(-52928304, A.s_2(stateHolder, 12, content), r_),
                    r_,
                    56
                )
            }
            val scope: r0_2? = r_.t()
            if (scope != null) {
                // The restart lambda re-invokes this composable with the original changed mask.
                scope.d = C0_2(changed, 6, owner, stateHolder, content)
            }
        }

        /**
         * r_.a must be an h7.q_2, or the cast throws. The update callback and value are packed
         * into an R8.k factory, and mapListenerNode does the actual emitting.
         */
        @JvmStatic
        fun bindMapListener(property: A0.v_2, update: O7.e_2, value: Any?, r_: O.r_2, changed: Int) {
            r_.W(-649632125)
            val applier = r_.a as h7.q_2
            mapListenerNode(property, R8.k(applier, update, value, 1), r_, 8)
            r_.r(false)
        }

        @JvmStatic
        fun mapListenerNode(property: A0.v_2, factory: R8.k, r_: O.r_2, changed: Int) {
            r_.X(-1042600347)
            // Here slots are tested with 0xe and 0x70 masks. The skip pattern 18 means bit 0 clear
            // and both slots unchanged.
            var dirty = if ((changed and 0xe) == 0) (if (r_.i(property)) 4 else 2) or changed else changed
            if ((changed and 0x70) == 0) {
                dirty = dirty or (if (r_.i(factory)) 32 else 16)
            }
            if ((dirty and 0x5b) == 18 && r_.A()) {
                r_.P()
            } else if (property.get() != null) {
                r_.W(1886828752)
                // A wrong applier type goes through O.e_2.L() and then throws, before any node is
                // started.
                if (r_.a !is h7.q_2) {
                    O.e_2.L()
                    throw NullPointerException()
                }
                r_.T()
                // When r_.O_3 is true, a new node is created from the factory through J1.e_2.
                // Otherwise r_.i0() is called.
                if (r_.O_3) {
                    r_.m(J1.e_2(factory, 1))
                } else {
                    r_.i0()
                }
                // r_.r(true) closes the node started by r_.T(), and r_.r(false) closes the W group
                // opened at 326.
                r_.r(true)
                r_.r(false)
            }
            val scope: r0_2? = r_.t()
            if (scope != null) {
                scope.d = T1_2(property, factory, changed)
            }
        }

        /**
         * Binds each of the seven listener properties of applier.f through its own keyed W group.
         * Each property reference carries its Kotlin name and JVM getter signature, so the node
         * can read the current listener lazily.
         */
        @JvmStatic
        fun mapClickListeners(changed: Int, r_: O.r_2) {
            r_.X(1792062778)
            // Here the whole changed value is the skip test: any non-zero mask forces the bindings
            // to run.
            if (changed == 0 && r_.A()) {
                r_.P()
            } else {
                val applier = r_.a as h7.q_2
                r_.W(1577826274)
                val listeners = applier.f
                val indoorListener = A0.v_2(
                    0, 3, h7.s_2::class.java, listeners, "indoorStateChangeListener",
                    "getIndoorStateChangeListener()Lcom/google/maps/android/compose/IndoorStateChangeListener;"
                )
                // The indoor listener is bound with changed 8, and the other six with 520.
                bindMapListener(indoorListener, h7.D_2.A, h7.E_2(indoorListener), r_, 8)
                r_.r(false)
                r_.W(1577843195)
                val mapClick = A0.v_2(
                    0, 4, h7.s_2::class.java, listeners, "onMapClick",
                    "getOnMapClick()Lkotlin/jvm/functions/Function1;"
                )
                bindMapListener(mapClick, F_2.A, h7.t_2(mapClick), r_, 520)
                r_.r(false)
                r_.W(1577851107)
                val mapLongClick = A0.v_2(
                    0, 5, h7.s_2::class.java, listeners, "onMapLongClick",
                    "getOnMapLongClick()Lkotlin/jvm/functions/Function1;"
                )
                bindMapListener(mapLongClick, G_2.A, h7.u_2(mapLongClick), r_, 520)
                r_.r(false)
                r_.W(1577859163)
                val mapLoaded = A0.v_2(
                    0, 6, h7.s_2::class.java, listeners, "onMapLoaded",
                    "getOnMapLoaded()Lkotlin/jvm/functions/Function0;"
                )
                bindMapListener(mapLoaded, H_2.A, h7.v_2(mapLoaded), r_, 520)
                r_.r(false)
                r_.W(1577867388)
                val myLocationButtonClick = A0.v_2(
                    0, 7, h7.s_2::class.java, listeners, "onMyLocationButtonClick",
                    "getOnMyLocationButtonClick()Lkotlin/jvm/functions/Function0;"
                )
                bindMapListener(myLocationButtonClick, h7.A_2.A, h7.w_2(myLocationButtonClick), r_, 520)
                r_.r(false)
                r_.W(1577876425)
                val myLocationClick = A0.v_2(
                    0, 1, h7.s_2::class.java, listeners, "onMyLocationClick",
                    "getOnMyLocationClick()Lkotlin/jvm/functions/Function1;"
                )
                bindMapListener(myLocationClick, h7.B_2.A, h7.x_2(myLocationClick), r_, 520)
                r_.r(false)
                r_.W(1577884635)
                val poiClick = A0.v_2(
                    0, 2, h7.s_2::class.java, listeners, "onPOIClick",
                    "getOnPOIClick()Lkotlin/jvm/functions/Function1;"
                )
                bindMapListener(poiClick, h7.C_2.A, h7.y_2(poiClick), r_, 520)
                r_.r(false)
            }
            val scope: r0_2? = r_.t()
            if (scope != null) {
                scope.d = h7.z_2(changed)
            }
        }

        @JvmStatic
        fun saveableStateProvider(stateHolder: X.c_2, content: W.b_2, r_: O.r_2, changed: Int) {
            r_.X(1211832233)
            var dirty = if ((changed and 6) == 0) (if (r_.i(stateHolder)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (r_.i(content)) 32 else 16)
            }
            // Skips when bit 0 is clear and both slots are unchanged, which is 0x12, or 18.
            if ((dirty and 0x13) == 18 && r_.A()) {
                r_.P()
            } else {
                r_.W(1729797275)
                // With no owner in scope, this throws IllegalStateException instead of creating
                // the entry model.
                val owner: f0_2 = Y1.b_2.a(r_)
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                val extras: X1.b_2 = if (owner is V1.j_2) owner.defaultViewModelCreationExtras else X1.a_2.b
                val modelClass = kotlin.jvm.internal.x_2.a(f2.a_2::class.java)
                r_.W(1673618944)
                val model: Z_2 = J9.a_2.o(owner, modelClass, null, null, extras)
                r_.r(false)
                r_.r(false)
                val entryModel = model as f2.a_2
                // Only a WeakReference to stateHolder is kept in the view model, so the model does
                // not keep the holder reachable.
                entryModel.d = WeakReference(stateHolder)
                // Re-packs the dirty bits for stateHolder.a. The stateHolder slot moves up by 6
                // into 0x380, and the content slot stays at 0x70. Example: dirty 0x14 gives 0x100
                // or 0x10, which is 0x110.
                stateHolder.a(entryModel.c, content, r_, ((dirty shl 6) and 0x380) or (dirty and 0x70))
            }
            val scope: r0_2? = r_.t()
            if (scope != null) {
                scope.d = g0_2(changed, 8, stateHolder, content)
            }
        }

        /**
         * Only cornerFamily 1 yields t5.d_2(). The value 0 and every other value fall back to
         * t5.i_2(0).
         */
        @JvmStatic
        fun createCornerTreatment(cornerFamily: Int): com.google.android.gms.internal.play_billing.C_2 {
            if (cornerFamily != 0) {
                if (cornerFamily != 1) {
                    return t5.i_2(0)
                }
                return t5.d_2()
            }
            return t5.i_2(0)
        }

        @JvmStatic
        fun objectsEqual(first: Any?, second: Any?): Boolean {
            // Two nulls are equal by identity. A null first argument against a non-null second is
            // false without calling equals.
            return first === second || (first != null && first.equals(second))
        }

        @JvmStatic
        fun bitmapAllocationByteCount(bitmap: Bitmap): Int {
            val recycled = bitmap.isRecycled
            // A recycled bitmap throws IllegalStateException, with its size and config in the
            // message.
            check(!recycled) {
                "Cannot obtain size for recycled bitmap: " + bitmap + " [" + bitmap.width + " x " +
                    bitmap.height + "] + " + bitmap.config
            }
            return try {
                bitmap.allocationByteCount
            } catch (e: Exception) {
                // When allocationByteCount throws, the size is estimated as
                // width*height*bytesPerPixel. ALPHA_8 uses 1, RGB_565 and ARGB_4444 use 2,
                // RGBA_F16 uses 8, and any other config, including null, uses 4. Example: 100x50
                // ARGB_8888 gives 20000.
                val width = bitmap.width
                val pixels = bitmap.height * width
                val config = bitmap.config
                var bytesPerPixel = 1
                if (config != Bitmap.Config.ALPHA_8) {
                    bytesPerPixel = 2
                    if (config != Bitmap.Config.RGB_565 && config != Bitmap.Config.ARGB_4444) {
                        bytesPerPixel = if (config == Bitmap.Config.RGBA_F16) 8 else 4
                    }
                }
                pixels * bytesPerPixel
            }
        }

        /**
         * Falls back to o only when value is null. The !! cannot fail right after hasValue
         * returned true, unless value changes in between.
         */
        @JvmStatic
        fun getValueOrDefault(z_: app.flow.Z_2, o: Any?): Any? {
            if (hasValue(z_)) {
                return z_.value!!
            } else {
                return o
            }
        }

        @JvmStatic
        fun hasValue(z_: app.flow.Z_2): Boolean {
            if (z_.value != null) {
                return true
            } else {
                return false
            }
        }

        /**
         * Same reference, including two nulls, is equal. On API 28 and above, icons must have the
         * same type. Resource icons (type 2) compare resId and resPackage, and URI icons (type 4)
         * compare uri. Every other type, and every icon on older APIs, falls back to Icon.equals.
         */
        @JvmStatic
        fun iconsEqual(icon: Icon?, icon2: Icon?): Boolean {
            if (icon !== icon2) {
                if (Build.VERSION.SDK_INT >= 28) {
                    if ((icon == null && icon2 == null) || (icon != null && icon2 != null && icon.type == icon2.type)) {
                        // After the identity check above, reaching here with a null means only one
                        // side was null; this returns true.
                        if (icon == null || icon2 == null) {
                            return true
                        }
                        val type: Int = icon.type
                        if (type != 2) {
                            if (type != 4) {
                                if (icon == icon2) {
                                    return true
                                }
                            } else if (icon.uri == icon2.uri) {
                                return true
                            }
                        } else if (icon.resId == icon2.resId && icon.resPackage == icon2.resPackage) {
                            return true
                        }
                    }
                } else if (icon == icon2) {
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Kept consistent with iconsEqual. Resource and URI icons hash the same fields that
         * equality compares. Every other type on API 28 and above hashes to one shared constant,
         * so such icons only collide and never disagree with equals.
         */
        @JvmStatic
        fun iconHashCode(icon: Icon): Int {
            return if (Build.VERSION.SDK_INT >= 28) {
                val type: Int = icon.type
                if (type != 2) {
                    if (type != 4) {
                        l3.c_2.a.hashCode()
                    } else {
                        Objects.hash(icon.type, icon.uri)
                    }
                } else {
                    Objects.hash(icon.type, Integer.valueOf(icon.resId), icon.resPackage)
                }
            } else {
                icon.hashCode()
            }
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Does nothing unless the WorkManager database exists in the default database
            // directory.
            val databasePath: File = context.getDatabasePath("androidx.work.workdb")
            if (databasePath.exists()) {
                s_2.d().a(p3.n_2.a, "Migrating WorkDatabase to the no-backup directory")
                val databasePath2: File = context.getDatabasePath("androidx.work.workdb")
                val file = File(p3.a_2.a.a(context), "androidx.work.workdb")
                // Each suffix in p3.n_2.b names a companion file. Each one is mapped from the old
                // database path to the same name under the directory from p3.a_2.a.a(context).
                val suffixes = p3.n_2.b
                val capacity = B7.E_2.a0(suffixes.size)
                // The map is sized from B7.E_2.a0 but never below 16. LinkedHashMap keeps
                // insertion order, so the suffixed files are renamed before the main database
                // file.
                val map = LinkedHashMap<File, File>(if (capacity < 16) 16 else capacity)
                for (suffix in suffixes) {
                    map.put(File(databasePath2.path + suffix), File(file.path + suffix))
                }
                val pair = A7.m_2(databasePath2, file)
                // When there are no suffixes, the pair is turned into a map by B7.E_2.b0.
                // Otherwise the main database pair is appended after the suffixed entries.
                val allPaths: Map<File, File> = if (map.isEmpty()) {
                    B7.E_2.b0(pair)
                } else {
                    val copy = LinkedHashMap<File, File>(map)
                    copy.put(databasePath2, file)
                    copy
                }
                for (entry in allPaths.entries) {
                    val key = entry.key
                    val value = entry.value
                    // Missing source files are skipped. An existing target is logged and then
                    // replaced by the rename. A failed rename is only logged and the loop
                    // continues, so a partial migration does not throw.
                    if (key.exists()) {
                        if (value.exists()) {
                            s_2.d().g(p3.n_2.a, "Over-writing contents of $value")
                        }
                        val renameTo: String = if (key.renameTo(value)) "Migrated $key to $value" else "Renaming $key to $value failed"
                        s_2.d().a(p3.n_2.a, renameTo)
                    }
                }
            }
        }

        // Fills unspecified style attributes with defaults and resolves the text direction for the layout direction.
        @JvmStatic
        fun mergeTextStyle(style: H0.F_2, layoutDirection: T0.j_2): H0.F_2 {
            // Each unspecified span attribute is swapped for a default. Font size and letter
            // spacing count as unspecified when v8.c_2.C says so, and background counts as
            // unspecified when it equals 16L.
            val spanStyle = style.a
            val textForeground = spanStyle.a
            val foreground: R0.k = if (textForeground == R0.i_2.a) H0.A_2.d else textForeground
            val fontSize = spanStyle.b
            val resolvedFontSize = if (v8.c_2.C(fontSize)) H0.A_2.a else fontSize
            val fontWeight = spanStyle.c ?: L0.u_2.F
            val fontStyle = L0.q_2(spanStyle.d?.a ?: 0)
            val fontSynthesis = L0.r_2(spanStyle.e?.a ?: 1)
            val fontFamily = spanStyle.f ?: L0.j_2.A
            val fontFeatureSettings = spanStyle.g ?: ""
            var letterSpacing = spanStyle.h
            if (v8.c_2.C(letterSpacing)) {
                letterSpacing = H0.A_2.b
            }
            val baselineShift = R0.a_2(spanStyle.i?.a ?: 0.0f)
            val textGeometricTransform = spanStyle.j ?: R0.l.c
            var localeList = spanStyle.k
            if (localeList == null) {
                localeList = N0.c_2.a.f()
            }
            val background = spanStyle.l_2
            val resolvedBackground = if (background == 16L) H0.A_2.c else background
            val textDecoration = spanStyle.m ?: R0.g_2.b
            val shadow = spanStyle.n ?: M.d
            val drawStyle = spanStyle.o ?: j0.f_2.b
            val resolvedSpanStyle = H0.z_2(
                foreground, resolvedFontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, fontFeatureSettings,
                letterSpacing, baselineShift, textGeometricTransform, localeList, resolvedBackground, textDecoration,
                shadow, drawStyle
            )
            val paragraphStyle = style.b
            // An unspecified textAlign (Int.MIN_VALUE) becomes 5.
            val textAlign = if (R0.f_2.a(paragraphStyle.a, Int.MIN_VALUE)) 5 else paragraphStyle.a
            val direction = paragraphStyle.b
            // Text direction 3 resolves to 4 or 5, and Int.MIN_VALUE resolves to 1 or 2. The
            // choice follows the layoutDirection ordinal (0 or 1). Any other ordinal throws
            // A7.g_2, and other direction values pass through unchanged.
            val textDirection: Int = if (R0.h_2.a(direction, 3)) {
                when (layoutDirection.ordinal) {
                    0 -> 4
                    1 -> 5
                    else -> throw A7.g_2(0)
                }
            } else if (R0.h_2.a(direction, Int.MIN_VALUE)) {
                when (layoutDirection.ordinal) {
                    0 -> 1
                    1 -> 2
                    else -> throw A7.g_2(0)
                }
            } else {
                direction
            }
            val lineHeight = paragraphStyle.c
            val resolvedLineHeight = if (v8.c_2.C(lineHeight)) H0.s_2.a else lineHeight
            val textIndent = paragraphStyle.d ?: R0.m_2.c
            val lineBreakValue = paragraphStyle.g
            // A lineBreak of 0 and hyphens of Int.MIN_VALUE are treated as unset and replaced.
            // platformStyle, lineHeightStyle and style.c are copied as they are.
            val lineBreak = if (lineBreakValue == 0) r9.s_2.d else lineBreakValue
            val hyphensValue = paragraphStyle.h
            val hyphens = if (p3.s_2.x(hyphensValue, Int.MIN_VALUE)) 1 else hyphensValue
            val textMotion = paragraphStyle.i ?: R0.n_2.c
            val platformStyle = paragraphStyle.e
            val lineHeightStyle = paragraphStyle.f
            val resolvedParagraphStyle = H0.r_2(
                textAlign, textDirection, resolvedLineHeight, textIndent, platformStyle, lineHeightStyle, lineBreak,
                hyphens, textMotion
            )
            return H0.F_2(resolvedSpanStyle, resolvedParagraphStyle, style.c)
        }

        @JvmStatic
        fun updateParentOffset(view: View, drawable: t5.g_2) {
            // Works only when the drawable's elevation overlay exists and its flag a is set. It
            // then sums u1.B_2.i over every View ancestor, stopping at the first parent that is
            // not a View.
            val elevationOverlay = drawable.A.b
            if (elevationOverlay != null && elevationOverlay.a) {
                var parent: ViewParent? = view.parent
                var dimension = 0.0f
                while (parent is View) {
                    dimension += u1.B_2.i(parent)
                    parent = parent.parent
                }
                val state = drawable.A
                // Writes the summed value and calls drawable.n() only when it differs from the
                // stored one. This avoids repeated updates on every call with the same hierarchy.
                if (state.m != dimension) {
                    state.m = dimension
                    drawable.n()
                }
            }
        }

        @JvmStatic
        fun synthesizeTypeface(synthesis: Int, font: Any?, fontData: L0.g_2, requestedWeight: L0.u_2, requestedStyle: Int): Any? {
            // Platform fonts that are not a Typeface are returned untouched.
            if (font !is Typeface) {
                return font
            }
            val boldThreshold = L0.u_2.D
            // Weight is synthesized only when synthesis is 1 or 2, the font's weight differs from
            // the requested one, the request is at least L0.u_2.D, and the font's own weight is
            // below it.
            val synthesizeWeight: Boolean = (L0.r_2.a(synthesis, 1) || L0.r_2.a(synthesis, 2)) &&
                fontData.c != requestedWeight &&
                requestedWeight.a(boldThreshold) >= 0 &&
                fontData.c.A < boldThreshold.A
            // Style is synthesized when synthesis is 1 or 3 and the requested style differs from
            // the font's style.
            val synthesizeStyle: Boolean = (L0.r_2.a(synthesis, 1) || L0.r_2.a(synthesis, 3)) &&
                !L0.q_2.a(requestedStyle, fontData.d)
            if (!synthesizeStyle && !synthesizeWeight) {
                return font
            }
            return if (Build.VERSION.SDK_INT < 28) {
                // Below API 28, only Typeface style constants can be used. Bold and italic give 3,
                // and weight alone keeps 1. Without weight, italic gives 2 and upright gives 0.
                var style = 1
                val italic = synthesizeStyle && L0.q_2.a(requestedStyle, 1)
                if (italic && synthesizeWeight) {
                    style = 3
                } else if (!synthesizeWeight) {
                    style = if (italic) 2 else 0
                }
                Typeface.create(font, style)
            } else {
                // On API 28 and above, the exact requested weight is passed. Any attribute not
                // being synthesized keeps the font's own value.
                val weight = if (synthesizeWeight) requestedWeight.A else fontData.c.A
                val italic: Boolean = if (synthesizeStyle) L0.q_2.a(requestedStyle, 1) else L0.q_2.a(fontData.d, 1)
                L0.D_2.a.a(font, weight, italic)
            }
        }

        @JvmStatic
        fun marshallParcelable(parcelable: Parcelable): ByteArray {
            // The Parcel comes from the shared pool and is recycled once its bytes have been taken
            // out.
            val parcel = Parcel.obtain()
            parcelable.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val bytes = parcel.marshall()
            parcel.recycle()
            return bytes
        }

        @JvmStatic
        fun nullSafeEquals(first: Any?, second: Any?): Boolean {
            // Same result as objectsEqual, reached through branches: different references with a
            // null first argument give false, and otherwise equals decides.
            var equal = true
            if (first !== second) {
                if (first != null) {
                    if (!first.equals(second)) {
                        return false
                    }
                } else {
                    equal = false
                }
            }
            return equal
        }
    }
}
