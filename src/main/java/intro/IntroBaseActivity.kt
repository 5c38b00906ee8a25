package intro

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import mobi.cylerix.instaweather.watchface.R

/**
 * The base of the onboarding: slides in a pager over a background, with skip, next and done
 * buttons and an indicator of dots. Permissions asked for a slide are requested when the user
 * leaves that slide.
 */
open class IntroBaseActivity : AppCompatActivity() {

    private val slides = ArrayList<Fragment>()
    private val permissionsBySlide = HashMap<Int, Array<String>>()
    private lateinit var pager: ViewPager2
    private lateinit var indicator: LinearLayout
    private var selectedIndicatorColor = 0
    private var unselectedIndicatorColor = 0
    private var backButtonLocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_intro_base)
        pager = findViewById(R.id.intro_pager)!!
        indicator = findViewById(R.id.intro_indicator)!!
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = slides.size
            override fun createFragment(position: Int) = slides[position]
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateControls()
                this@IntroBaseActivity.onPageSelected(position)
            }
        })
        findViewById<Button>(R.id.intro_skip)!!.setOnClickListener { onSkipPressed(currentSlide()) }
        findViewById<Button>(R.id.intro_next)!!.setOnClickListener { goToNextSlide() }
        findViewById<Button>(R.id.intro_done)!!.setOnClickListener { onDonePressed(currentSlide()) }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (backButtonLocked) return
                if (pager.currentItem > 0) pager.currentItem = pager.currentItem - 1 else finish()
            }
        })
    }

    private fun currentSlide(): Fragment? = slides.getOrNull(pager.currentItem)

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter!!.notifyItemInserted(slides.size - 1)
        updateControls()
    }

    fun getTotalSlidesNumber(): Int = slides.size

    /** The permissions are requested when the user leaves slide [slideNumber] (counted from 1). */
    fun askForPermissions(permissions: Array<String>, slideNumber: Int) {
        permissionsBySlide[slideNumber - 1] = permissions
    }

    fun goToNextSlide() {
        val position = pager.currentItem
        val permissions = permissionsBySlide.remove(position)
        when {
            permissions != null -> ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST)
            position < slides.size - 1 -> pager.currentItem = position + 1
            else -> onDonePressed(currentSlide())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val denied = permissions.filterIndexed { index, _ -> grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED }
            .firstOrNull() ?: return
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, denied)) onUserDeniedPermission(denied)
        else onUserDisabledPermission(denied)
    }

    fun setSystemBackButtonLocked(locked: Boolean) {
        backButtonLocked = locked
    }

    fun setButtonsEnabled(enabled: Boolean) {
        for (id in intArrayOf(R.id.intro_skip, R.id.intro_next, R.id.intro_done)) findViewById<View>(id)!!.isEnabled = enabled || id != R.id.intro_skip
    }

    fun showSeparator(show: Boolean) {
        findViewById<View>(R.id.intro_separator)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setColorSkipButton(color: Int) = findViewById<Button>(R.id.intro_skip)!!.setTextColor(color)

    fun setColorDoneText(color: Int) = findViewById<Button>(R.id.intro_done)!!.setTextColor(color)

    fun setIndicatorColor(selected: Int, unselected: Int) {
        selectedIndicatorColor = selected
        unselectedIndicatorColor = unselected
        updateControls()
    }

    private fun updateControls() {
        val position = pager.currentItem
        val last = position >= slides.size - 1
        findViewById<View>(R.id.intro_next)!!.visibility = if (last) View.GONE else View.VISIBLE
        findViewById<View>(R.id.intro_done)!!.visibility = if (last) View.VISIBLE else View.GONE
        indicator.removeAllViews()
        for (i in slides.indices) {
            indicator.addView(View(this).apply {
                setBackgroundColor(if (i == position) selectedIndicatorColor else unselectedIndicatorColor)
                layoutParams = LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE).apply { setMargins(DOT_SIZE / 2, 0, DOT_SIZE / 2, 0) }
            })
        }
    }

    open fun onPageSelected(position: Int) {}

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onUserDeniedPermission(permissionName: String) {}

    open fun onUserDisabledPermission(permissionName: String) {}

    private companion object {
        const val PERMISSIONS_REQUEST = 1
        const val DOT_SIZE = 16
    }
}
