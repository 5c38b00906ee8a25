package app.widget.assets

import android.graphics.Bitmap

/*
* Data class containing Bitmaps for the tropical cyclone categories: the storm's own icon, the
* small forecast-point icon and the faded icon of a selected storm.
* */
data class StormIconSet(
    val tropicalDepression: Bitmap,
    val tropicalStorm: Bitmap,
    val typhoon: Bitmap,
    val superTyphoon: Bitmap,
    val h1: Bitmap,
    val h2: Bitmap,
    val h3: Bitmap,
    val h4: Bitmap,
    val h5: Bitmap,
    val unknown: Bitmap,
    val tropicalDepressionSmall: Bitmap,
    val tropicalStormSmall: Bitmap,
    val typhoonSmall: Bitmap,
    val superTyphoonSmall: Bitmap,
    val h1Small: Bitmap,
    val h2Small: Bitmap,
    val h3Small: Bitmap,
    val h4Small: Bitmap,
    val h5Small: Bitmap,
    val unknownSmall: Bitmap,
    val tropicalDepressionFaded: Bitmap,
    val tropicalStormFaded: Bitmap,
    val typhoonFaded: Bitmap,
    val superTyphoonFaded: Bitmap,
    val h1Faded: Bitmap,
    val h2Faded: Bitmap,
    val h3Faded: Bitmap,
    val h4Faded: Bitmap,
    val h5Faded: Bitmap,
    val unknownFaded: Bitmap
)
