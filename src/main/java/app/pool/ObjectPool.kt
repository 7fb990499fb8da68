/*
 * A fixed-capacity stack of reusable instances. acquire pops the most recently released item, or
 * returns null when the pool is empty. release pushes an instance unless the pool is full, in
 * which case it returns false and the caller keeps the instance. Mode decides whether release
 * first scans for an instance that is already pooled.
 */
package app.pool

// A mode other than 0 refuses to take back an instance that is already pooled.
internal class ObjectPool(maxSize: Int, private val mode: Int) {
    private val items: Array<Any?>
    private var size: Int = 0

    init {
        // A maxSize of zero or less throws IllegalArgumentException.
        require(maxSize > 0) { "The max pool size must be > 0" }
        items = Array(maxSize) { null }
    }

    fun acquire(): Any? {
        return if (size > 0) {
            // Pre-decrement takes the top slot; for example, size 3 reads index 2 and leaves size
            // at 2.
            val index = --size
            val item = items[index]
            @Suppress("UNCHECKED_CAST")
            val t = if (mode != 0) item as Any else item
            // The slot is cleared so the pool keeps no reference to an item it has handed out.
            items[index] = null
            t
        } else {
            null
        }
    }

    fun release(instance: Any): Boolean {
        // The scan compares by identity across every pooled slot, and a match throws
        // IllegalStateException.
        if (mode != 0) {
            for (i in 0 until size) {
                check(items[i] !== instance) { "Already in the pool!" }
            }
        }
        // When the pool is full, release returns false and the instance is not stored.
        return if (size < items.size) {
            items[size] = instance
            size++
            true
        } else {
            false
        }
    }
}
