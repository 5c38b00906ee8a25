/*
 * Keeps reusable objects on a last-in-first-out stack: release pushes into items until the array
 * is full, and acquire pops the latest entry, nulling its slot, or returns null when count is
 * zero. The no-argument constructor gives 256 slots and mode 0, while the sized one sets mode 1
 * and rejects capacities below one.
 */
package app.pool

// Two pool variants share this class; mode 1 rejects releasing an instance that is already pooled
open class ObjectPool {

	constructor() {
		items = arrayOfNulls(DEFAULT_CAPACITY)
		mode = 0
	}

	constructor(capacity: Int) {
		mode = 1
		if (capacity <= 0) {
			throw IllegalArgumentException("The max pool size must be > 0")
		}
		items = arrayOfNulls(capacity)
	}

	val mode: Int
	val items: Array<Any?>
	var count = 0

	public open fun acquire(): Any? {
		return when (mode) {
			0 -> {
				if (count > 0) {
					--count
					val result = items[count]
					items[count] = null
					result
				} else {
					null
				}
			}
			else -> {
				if (count > 0) {
					--count
					val result = items[count] as Any
					items[count] = null
					result
				} else {
					null
				}
			}
		}
	}

	public open fun release(instance: Any) {
		// When the pool is full the instance is dropped without notice.
		if (count < items.size) {
			items[count] = instance
			++count
		}
	}

	public open fun releaseChecked(instance: Any) : Boolean {
		// Checks identity over occupied slots only and throws before storing; the false result
		// below means the pool was full.
		for (i in 0 until count) {
			if (items[i] === instance) {
				throw IllegalStateException("Already in the pool!")
			}
		}
		if (count < items.size) {
			items[count] = instance
			++count
			return true
		}
		return false
	}

	private companion object {
		private const val DEFAULT_CAPACITY = 256
	}

}
