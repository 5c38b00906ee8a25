/*
 * Mutable, fail-fast iterator over a persistent map trie built on the base path walk. next records
 * the key under the cursor before advancing. remove deletes that key through the map, then
 * rebuilds the path from the root to the key due next, because removal may reshape the trie.
 */
package app.persistent

import com.google.android.gms.internal.play_billing.C_2

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

internal open class PersistentMapIterator(
    val map: PersistentMap,
    path: Array<NodeIterator>,
) : PersistentMapBaseIterator(map.root, path) {
    /**
     * True only between a next call and the following remove, so a second remove throws
     * IllegalStateException.
     */
    var canRemove = false
    var lastKey: Any? = null
    var expectedModCount = this.map.modCount

    // Rebuilds the path down to the entry holding currentKey after a removal.
    fun seekToKey(key: Int, node: TrieNode, currentKey: Any?, pathIndex: Int) {
        // Each level consumes 5 hash bits. At pathIndex 7 the shift is 35, so that level is
        // treated as a collision node and scanned linearly over key, value pairs in steps of 2.
        val shift = pathIndex * 5
        if (shift > 30) {
            val path = this.path[pathIndex]
            val buffer = node.buffer.size
            path.reset(node.buffer, buffer, 0)
            while (this.path[pathIndex].buffer[this.path[pathIndex].index] != currentKey) {
                val path = this.path[pathIndex]
                path.index = path.index + 2
            }
            this.currentIndex = pathIndex
            return
        }
        val bitFlag = 1 shl C_2.s(key, shift)
        // If the key sits directly in this node, the cursor stops here; otherwise the child slot
        // index is recorded and the search descends one level.
        if (node.hasEntryAt(bitFlag)) {
            val index = node.entryIndex(bitFlag)
            val path = this.path[pathIndex]
            val elementCount = Integer.bitCount(node.bitmap) * 2
            path.reset(node.buffer, elementCount, index)
            this.currentIndex = pathIndex
            return
        }
        val index = node.nodeIndex(bitFlag)
        val child = node.nodeAt(index)
        val path = this.path[pathIndex]
        val elementCount = Integer.bitCount(node.bitmap) * 2
        path.reset(node.buffer, elementCount, index)
        this.seekToKey(key, child, currentKey, pathIndex + 1)
    }

    final override fun next(): Any? {
        if (this.map.modCount != this.expectedModCount) throw ConcurrentModificationException()
        if (!this.hasNext) throw NoSuchElementException()
        val path = this.path[this.currentIndex]
        this.lastKey = path.buffer[path.index]
        this.canRemove = true
        return super.next()
    }

    final override fun remove() {
        if (!this.canRemove) throw IllegalStateException()
        if (this.hasNext) {
            val path = this.path[this.currentIndex]
            // The key due next is captured before removal, since removal can move it to another
            // node or level.
            val currentKey = path.buffer[path.index]
            (this.map as MutableMap<Any?, Any?>).remove(this.lastKey)
            this.seekToKey(currentKey.hashCode(), this.map.root, currentKey, 0)
        } else {
            (this.map as MutableMap<Any?, Any?>).remove(this.lastKey)
        }
        this.lastKey = null
        this.canRemove = false
        // Resyncing after its own removal means only changes made outside this iterator raise
        // ConcurrentModificationException.
        this.expectedModCount = this.map.modCount
    }
}
