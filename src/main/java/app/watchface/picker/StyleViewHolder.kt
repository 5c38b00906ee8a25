package app.watchface.picker

import android.content.Context
import android.widget.LinearLayout

import app.databinding.CompicationPickerLayoutBinding

import p2.U_2

class StyleViewHolder(
    val binding: CompicationPickerLayoutBinding,
) : U_2(binding.database as LinearLayout) {
    /**
     * The context comes from the root layout the holder was built on.
     */
    val context: Context = (binding.database as LinearLayout).context
}
