package databinding

import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import mobi.cylerix.instaweather.watchface.R

/** The views of the weather map screen's layout (layout/weathermap_layout.xml), bound by WeatherMapActivity. */
class WeatherMapBinding(
    private val rootView: FrameLayout,
    val surfaceView: SurfaceView,
    val timeText: TextView,
    val timeOffsetText: TextView,
    val loadingTextView: TextView,
    val actionAnimate: MaterialButton,
    val actionSettings: MaterialButton,
    val actionZoomIn: MaterialButton,
    val actionZoomOut: MaterialButton,
    val actionMyLocation: MaterialButton,
    val actionExit: MaterialButton,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun bind(root: View): WeatherMapBinding = WeatherMapBinding(
            root as FrameLayout,
            root.findViewById<SurfaceView>(R.id.surfaceView)!!,
            root.findViewById<TextView>(R.id.timeText)!!,
            root.findViewById<TextView>(R.id.timeOffsetText)!!,
            root.findViewById<TextView>(R.id.loadingTextView)!!,
            root.findViewById<MaterialButton>(R.id.actionAnimate)!!,
            root.findViewById<MaterialButton>(R.id.actionSettings)!!,
            root.findViewById<MaterialButton>(R.id.actionZoomIn)!!,
            root.findViewById<MaterialButton>(R.id.actionZoomOut)!!,
            root.findViewById<MaterialButton>(R.id.actionMyLocation)!!,
            root.findViewById<MaterialButton>(R.id.actionExit)!!,
        )
    }
}
