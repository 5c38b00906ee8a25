/*
 * Routes clicks on a RecyclerView's item views to a single listener, by adapter position. attach
 * creates one helper on the first call, stores it in a view tag and registers it for child attach
 * events. Each attached child then gets the click and touch listeners, and both are cleared when
 * it detaches.
 */
package itemclick

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.instaweather.watchface.R

/**
 * Item clicks for a RecyclerView: each attached item view reports its position to
 * [clickListener]. One helper per RecyclerView, kept in the view's tags.
 */
class RecyclerViewHelper private constructor(private val recyclerView: RecyclerView) :
    RecyclerView.OnChildAttachStateChangeListener {

    fun interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View)
    }

    var clickListener: OnItemClickListener? = null
    /**
     * Only children attached after a change get the new touch listener; children already attached
     * keep the old one.
     */
    var touchListener: View.OnTouchListener? = null

    override fun onChildViewAttachedToWindow(view: View) {
        view.setOnClickListener {
            // The position is read when the click happens, so a row the adapter has moved reports
            // where it is now; NO_POSITION, as for an item already removed, is skipped.
            val position = recyclerView.getChildAdapterPosition(it)
            if (position != RecyclerView.NO_POSITION) clickListener?.onItemClicked(recyclerView, position, it)
        }
        view.setOnTouchListener(touchListener)
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        view.setOnClickListener(null)
        view.setOnTouchListener(null)
    }

    companion object {
        @JvmStatic
        fun attach(recyclerView: RecyclerView): RecyclerViewHelper =
            recyclerView.getTag(R.id.recycler_view_helper) as RecyclerViewHelper?
                ?: RecyclerViewHelper(recyclerView).also {
                    recyclerView.setTag(R.id.recycler_view_helper, it)
                    recyclerView.addOnChildAttachStateChangeListener(it)
                }

        @JvmStatic
        fun detach(recyclerView: RecyclerView): RecyclerViewHelper {
            // This goes through attach, so a RecyclerView that had no helper gets a new one that
            // is unregistered at once; the returned helper is the one just removed.
            val helper = attach(recyclerView)
            recyclerView.removeOnChildAttachStateChangeListener(helper)
            recyclerView.setTag(R.id.recycler_view_helper, null)
            return helper
        }
    }
}
