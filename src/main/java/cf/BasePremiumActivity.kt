package cf

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import mobi.cylerix.instaweather.watchface.R

/** The base of the premium offer screen: a toolbar over the fragment container, or the given layout. */
open class BasePremiumActivity(@LayoutRes private val layoutId: Int = 0) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(if (layoutId != 0) layoutId else R.layout.activity_premium)
    }
}
