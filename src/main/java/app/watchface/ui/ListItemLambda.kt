package app.watchface.ui

import kotlin.jvm.internal.Lambda

class ListItemLambda(
    @JvmField val block: Function1<Any?, Any?>,
    @JvmField val items: List<Any>,
    @JvmField val kind: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    // Maps a list position to the block's result for the item at that position.
    override fun invoke(index: Any?): Any? {
        // This throws if index is not a Number or is outside the bounds of items.
        return block.invoke(items[(index as Number).toInt()])
    }
}
