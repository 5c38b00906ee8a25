/*
 * Provides composable content blocks selected by an index: a section header at 0, and at 1 to 6
 * various icons sized for chips or buttons. Each branch casts the three arguments to a scope, a
 * composer and changed flags, and skips to the group end when the flags and the composer allow.
 * The companion exposes one shared instance per index, so callers reuse them instead of allocating
 * new ones. The location icon at index 5 is assembled from path commands on first use and stored
 * in a static field for later calls.
 */
package app.tropical.ui

import androidx.compose.foundation.layout.c_2
import app.fires.ComposeSupport
import app.graphics.vector.ColorProducer
import app.graphics.vector.ImageVectorBuilder
import app.settings.BitmapCache
import com.google.android.gms.internal.play_billing.C_2
import dialogs.ComposeDialogHost
import fonts.FontLoader
import foundation.ContentScope
import functions.ItemContentFunction
import graphics.ColorConstants
import graphics.SolidColor
import icons.PlaceListScreens
import lazylist.LazyItemScope
import material.IconSizes
import painters.PainterResources
import app.parcel.ComplicationBoundsParser
import resources.StringResources
import runtime.Composer
import ui.ModifierCompanion
import java.util.ArrayList

/**
 * Holds no state apart from index, so the shared companion instances can be reused from any number
 * of call sites.
 */
class IconItemLambda(val index: Int) : ItemContentFunction {

    /**
     * Index 0 expects a LazyItemScope as the first argument, and every other index expects a
     * ContentScope; a mismatched scope fails the cast.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Shared base modifier that every icon branch passes to c_2.d along with a size.
        val modifier = ModifierCompanion.INSTANCE

        when (index) {
            0 -> {
                val scope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Skips when the flags masked with 0x11 equal 16 (bit 4 set, bit 0 clear) and the
                // composer is skipping. For example, 16 skips, while 17 or 0 renders.
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The header text comes from a string resource looked up through the composer.
                    ComposeSupport.SectionHeader(StringResources.stringResource(2131952063, composer), composer, 0)
                }
            }
            1 -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Chip-sized icon whose size comes from the composer rather than from a fixed
                    // constant.
                    PlaceListScreens.VectorIcon(
                        FontLoader.icon(), null, c_2.d(modifier, ComposeSupport.iconSize(composer)), 0L, composer,
                        48, 8
                    )
                }
            }
            2 -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // The only branch that draws a painter resource instead of a vector.
                    PlaceListScreens.PainterIcon(
                        PainterResources.painterResource(2131231691, composer, 0), null,
                        c_2.d(modifier, IconSizes.primary), 0L, composer, 48, 8
                    )
                }
            }
            3 -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Indexes 3 and 4 draw the same vector and differ only in the size constant:
                    // primary here, secondary below.
                    PlaceListScreens.VectorIcon(
                        C_2.p(), null, c_2.d(modifier, IconSizes.primary), 0L, composer, 48, 8
                    )
                }
            }
            4 -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    PlaceListScreens.VectorIcon(
                        C_2.p(), null, c_2.d(modifier, IconSizes.secondary), 0L, composer, 48, 8
                    )
                }
            }
            5 -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // the vector is built once and cached
                    var vector = ComplicationBoundsParser.myLocationIcon
                    // A null field triggers construction; otherwise the stored vector is drawn
                    // directly.
                    if (vector == null) {
                        val json = ImageVectorBuilder("Filled.MyLocation", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = ColorProducer.DEFAULT
                        val solidColor = SolidColor(ColorConstants.DEFAULT_FILL)
                        // Path commands accumulate in this builder's nodes, which are then handed
                        // to addPath as the path data.
                        val glideComponents = BitmapCache(18)
                        // Three closed sub-paths follow, each started by moveTo and ended by
                        // close.
                        glideComponents.moveTo(12.0f, 8.0f)
                        glideComponents.curveToRelative(-2.21f, 0.0f, -4.0f, 1.79f, -4.0f, 4.0f)
                        glideComponents.reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
                        glideComponents.reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
                        glideComponents.reflectiveCurveToRelative(-1.79f, -4.0f, -4.0f, -4.0f)
                        glideComponents.close()
                        glideComponents.moveTo(20.94f, 11.0f)
                        glideComponents.curveToRelative(-0.46f, -4.17f, -3.77f, -7.48f, -7.94f, -7.94f)
                        glideComponents.lineTo(13.0f, 1.0f)
                        glideComponents.horizontalLineToRelative(-2.0f)
                        glideComponents.verticalLineToRelative(2.06f)
                        glideComponents.curveTo(6.83f, 3.52f, 3.52f, 6.83f, 3.06f, 11.0f)
                        glideComponents.lineTo(1.0f, 11.0f)
                        glideComponents.verticalLineToRelative(2.0f)
                        glideComponents.horizontalLineToRelative(2.06f)
                        glideComponents.curveToRelative(0.46f, 4.17f, 3.77f, 7.48f, 7.94f, 7.94f)
                        glideComponents.lineTo(11.0f, 23.0f)
                        glideComponents.horizontalLineToRelative(2.0f)
                        glideComponents.verticalLineToRelative(-2.06f)
                        glideComponents.curveToRelative(4.17f, -0.46f, 7.48f, -3.77f, 7.94f, -7.94f)
                        glideComponents.lineTo(23.0f, 13.0f)
                        glideComponents.verticalLineToRelative(-2.0f)
                        glideComponents.horizontalLineToRelative(-2.06f)
                        glideComponents.close()
                        glideComponents.moveTo(12.0f, 19.0f)
                        glideComponents.curveToRelative(-3.87f, 0.0f, -7.0f, -3.13f, -7.0f, -7.0f)
                        glideComponents.reflectiveCurveToRelative(3.13f, -7.0f, 7.0f, -7.0f)
                        glideComponents.reflectiveCurveToRelative(7.0f, 3.13f, 7.0f, 7.0f)
                        glideComponents.reflectiveCurveToRelative(-3.13f, 7.0f, -7.0f, 7.0f)
                        glideComponents.close()
                        // The nodes must be an ArrayList for this cast. addPath receives the same
                        // fill and 1.0 arguments as the other built icons.
                        ImageVectorBuilder.addPath(json, glideComponents.nodes as ArrayList<*>, 0, solidColor, 1.0f, 1.0f)
                        vector = json.build()
                        ComplicationBoundsParser.myLocationIcon = vector
                    }
                    PlaceListScreens.VectorIcon(
                        vector, null, c_2.d(modifier, ComposeSupport.iconSize(composer)), 0L, composer, 48, 8
                    )
                }
            }
            else -> {
                val scope = p1 as ContentScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // Reached by index 6 and by any index outside 0 to 5.
                    PlaceListScreens.VectorIcon(
                        ComposeDialogHost.icon(), null, c_2.d(modifier, ComposeSupport.iconSize(composer)), 0L,
                        composer, 48, 8
                    )
                }
            }
        }
        return Unit
    }

    companion object {
        /**
         * There is one instance per index from 0 to 6, and index 6 maps to the final else branch.
         */
        @JvmField
        val header: IconItemLambda = IconItemLambda(0)
        @JvmField
        val chipIcon: IconItemLambda = IconItemLambda(1)
        @JvmField
        val buttonImageIcon: IconItemLambda = IconItemLambda(2)
        @JvmField
        val buttonIcon: IconItemLambda = IconItemLambda(3)
        @JvmField
        val buttonSecondaryIcon: IconItemLambda = IconItemLambda(4)
        @JvmField
        val myLocationChipIcon: IconItemLambda = IconItemLambda(5)
        @JvmField
        val alternateChipIcon: IconItemLambda = IconItemLambda(6)
    }
}
