/*
 * Row holder for the style picker that keeps the inflated binding and caches its root view's
 * Context for binding.
 */
package app.watchface.picker

import android.content.Context

import app.databinding.CompicationPickerLayoutBinding

import androidx.recyclerview.widget.RecyclerView

class StyleViewHolder(
    val binding: CompicationPickerLayoutBinding,
) : RecyclerView.ViewHolder(binding.rootView) {
    val context: Context = binding.rootView.context
}
