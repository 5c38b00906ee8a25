package app.watchface.picker

import android.view.View

class StyleClickListener(
    val adapter: StyleAdapter,
    val position: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The selection is stored before the callback runs, so both the callback and the redraw
        // see the new position.
        adapter.selectedPosition = position
        adapter.onSelected?.invoke(position)
        // Notify the adapter's observers that the data changed
        adapter.notifyDataSetChanged()
    }
}
