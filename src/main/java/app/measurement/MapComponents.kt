/*
 * Decodes the marker bitmaps for each kind of map marker and packs them into the asset holders the
 * map draws from. Each method decodes its drawables again on every call; nothing is cached here.
 */
package app.measurement

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.map.overlay.MapType
import app.widget.assets.FireMarkerAssets
import app.widget.assets.StormCellClusterMarkerAssets
import app.widget.assets.StormCellMarkerAssets
import app.widget.assets.StormIconSet
import mobi.cylerix.instaweather.watchface.R

/** Loads the marker icon sets of the map's storm cells, tropical cyclones and fires from the app's drawables. */
class MapComponents(val context: Context, val variant: Int) {

    /**
     * Decodes at the resource's density scaling.
     */
    private fun icon(resId: Int): Bitmap = BitmapFactory.decodeResource(context.resources, resId)

    /**
     * The type argument does not change what is returned.
     */
    fun stormCellIcons(type: MapType?): StormCellMarkerAssets {
        val hail = icon(R.drawable.storm_cell_hail_icon)
        val rotating = icon(R.drawable.storm_cell_rotating_icon)
        val threat = icon(R.drawable.storm_cell_threat_icon)
        val tornado = icon(R.drawable.storm_cell_tornado_icon)
        val notThreat = icon(R.drawable.storm_cell_icon)
        // The 21 slots are filled in order: four hail, four rotating, four threat, four tornado,
        // then five with the plain storm icon. The same bitmap object is shared within each group.
        return StormCellMarkerAssets(
            hail, hail, hail, hail, rotating, rotating, rotating, rotating, threat, threat, threat, threat,
            tornado, tornado, tornado, tornado, notThreat, notThreat, notThreat, notThreat, notThreat
        )
    }

    fun stormCellClusterIcons(type: MapType?): StormCellClusterMarkerAssets {
        val notThreat = icon(R.drawable.storm_cell_icon)
        // Four distinct icons, then the plain icon in the last two slots.
        return StormCellClusterMarkerAssets(
            icon(R.drawable.storm_cell_hail_icon), icon(R.drawable.storm_cell_rotating_icon),
            icon(R.drawable.storm_cell_threat_icon), icon(R.drawable.storm_cell_tornado_icon), notThreat, notThreat
        )
    }

    fun tropicalIcons(type: MapType?): StormIconSet {
        // Ten drawables decoded in this order, giving indices 0 to 9.
        val icons = listOf(
            R.drawable.ic_tropical_tropical_depression, R.drawable.ic_tropical_tropical_storm, R.drawable.ic_tropical_typhoon,
            R.drawable.ic_tropical_super_typhoon, R.drawable.ic_tropical_hurricane_h1, R.drawable.ic_tropical_hurricane_h2,
            R.drawable.ic_tropical_hurricane_h3, R.drawable.ic_tropical_hurricane_h4, R.drawable.ic_tropical_hurricane_h5,
            R.drawable.ic_tropical_storm
        ).map { icon(it) }
        // The small and faded variants of each storm use its icon too.
        val i = icons
        // The ten icons are passed three times in the same order, so slots n, n + 10 and n + 20
        // share one bitmap.
        return StormIconSet(
            i[0], i[1], i[2], i[3], i[4], i[5], i[6], i[7], i[8], i[9], i[0], i[1], i[2], i[3], i[4], i[5], i[6], i[7], i[8], i[9], i[0], i[1], i[2], i[3], i[4], i[5], i[6], i[7], i[8], i[9]
        )
    }

    fun fireIcons(type: MapType?): FireMarkerAssets {
        val fire = icon(R.drawable.fire_icon)
        val newFire = icon(R.drawable.fire_new_icon)
        // Six slots hold the fire icon and six hold the new-fire icon.
        return FireMarkerAssets(fire, fire, fire, fire, fire, fire, newFire, newFire, newFire, newFire, newFire, newFire)
    }
}
