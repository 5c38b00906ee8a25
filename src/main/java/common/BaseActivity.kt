package common

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import mobi.cylerix.instaweather.watchface.R

/**
 * The base of the phone app's screens: shows the given layout, or with 0 a layout that holds only
 * the fragment container R.id.fragment.
 */
open class BaseActivity @JvmOverloads constructor(@LayoutRes private val layoutId: Int = 0) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (layoutId != 0) layoutId else R.layout.activity_fragment)
    }
}
