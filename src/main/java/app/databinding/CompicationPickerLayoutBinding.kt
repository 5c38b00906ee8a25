/*
 * Holds one style row's root, its preview image and its label, plus a layoutKind value.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.imageview.ShapeableImageView

/** The views of one style of the editor's style list (layout/compication_picker_layout.xml). */
class CompicationPickerLayoutBinding(
    val rootView: LinearLayout,
    val stylePickerPreview: ShapeableImageView,
    val stylePickerLabel: TextView,
    val layoutKind: Int,
) : ViewBinding {
    /**
     * The root that ViewBinding hands out is the row's LinearLayout.
     */
    override fun getRoot(): View = rootView
}
