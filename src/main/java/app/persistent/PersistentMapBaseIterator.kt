package app.persistent

import java.util.NoSuchElementException

/**
 * Base iterator for the persistent map trie. [path] holds one node iterator per trie
 * level; [currentIndex] is the level whose iterator currently yields elements.
 */
internal abstract class PersistentMapBaseIterator(
    node: TrieNode,
    val path: Array<NodeIterator>,
) : MutableIterator<Any?> {
    var hasNext = true
    var currentIndex = 0

    init {
        val first = path[0]
        // Each entry takes two buffer slots, key then value. For example, 3 bitmap bits give limit
        // 6, and any child nodes sit after the limit.
        val elementCount = Integer.bitCount(node.bitmap) * 2
        first.reset(node.buffer, elementCount, 0)
        this.currentIndex = 0
        // Positions on the first element. An empty root leaves hasNext false.
        this.moveToNext()
    }

    // Walks up the path until a level with remaining entries or child nodes is found.
    fun moveToNext() {
        var index = currentIndex
        path[index].let {
            if (it.index < it.limit) return
        }
        while (-1 < index) {
            var nextIndex = findNextSlot(index)
            if (nextIndex == -1) {
                val position = path[index].index
                path[index].let {
                    val checkIndex = it.buffer.size
                    if (position < checkIndex) {
                        // The child at this slot had nothing left, so step past it once and try
                        // the next slot.
                        path[index].index = position + 1
                        nextIndex = findNextSlot(index)
                    }
                }
            }
            if (nextIndex != -1) {
                currentIndex = nextIndex
                return
            }
            // This level is finished, so move the parent past the child slot that led here.
            if (index > 0) {
                val prevIndex = path[index - 1]
                prevIndex.index = prevIndex.index + 1
            }
            val resetNode = path[index]
            val empty = TrieNode.EMPTY
            // Cleared so a later walk never revisits this level's old buffer.
            resetNode.reset(empty.buffer, 0, 0)
            index--
        }
        hasNext = false
    }

    // Descends into child nodes; level 6 holds collision nodes whose whole buffer is data.
    fun findNextSlot(index: Int): Int {
        if (path[index].index < path[index].limit) return index
        if (path[index].index < path[index].buffer.size) {
            val node = path[index].buffer[path[index].index] as TrieNode
            // Levels 0 to 6 consume 5 hash bits each. The child below level 6 is therefore given
            // its whole buffer as its limit.
            if (index == 6) {
                path[index + 1].reset(node.buffer, node.buffer.size, 0)
            } else {
                path[index + 1].reset(node.buffer, Integer.bitCount(node.bitmap) * 2, 0)
            }
            return findNextSlot(index + 1)
        }
        return -1
    }

    final override fun hasNext(): Boolean = hasNext

    override fun next(): Any? {
        if (!this.hasNext) throw NoSuchElementException()
        val node = path[currentIndex].next()
        moveToNext()
        return node
    }

    override fun remove(): Unit =
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
}
