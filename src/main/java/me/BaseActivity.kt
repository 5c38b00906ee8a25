package me

import androidx.annotation.LayoutRes
import mobi.cylerix.instaweather.watchface.R

/** The base of the radar screen: the common base activity showing the radar layout, or the given one. */
open class BaseActivity(@LayoutRes layoutId: Int = 0) :
    common.BaseActivity(if (layoutId != 0) layoutId else R.layout.activity_radar)
