package databinding

import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.materialswitch.MaterialSwitch
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceNestedScrollView
import mobi.cylerix.instaweather.base.watchface.editor.activity.WatchFaceWearableRecyclerView

/** The views of the face editor's layout (layout/editor.xml), bound by ActivityInitializer. */
class EditorBinding(
    private val rootView: WatchFaceNestedScrollView,
    val buttonComplication1: ImageButton,
    val buttonComplication2: ImageButton,
    val buttonComplication3: ImageButton,
    val buttonComplication4: ImageButton,
    val buttonComplication5: ImageButton,
    val buttonComplication6: ImageButton,
    val materialButton1: MaterialButton,
    val materialButton2: MaterialButton,
    val constraintLayout: ConstraintLayout,
    val recyclerView: WatchFaceWearableRecyclerView,
    val materialSwitch: MaterialSwitch,
    val watchFaceFrame: ImageView,
    val watchFacePreview: ShapeableImageView,
) : ViewBinding {
    override fun getRoot(): WatchFaceNestedScrollView = rootView
}
