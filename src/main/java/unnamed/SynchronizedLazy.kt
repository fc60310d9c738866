/*
 * Computes a value once, on first read, with double-checked locking. A lock-free read of the
 * volatile field returns the value once it is set. Otherwise the thread takes the lock, checks
 * again, runs the initializer and publishes the result. The lock defaults to this instance unless
 * the caller supplies a shared one.
 */
package unnamed

import java.io.Serializable

internal class SynchronizedLazy<out T>(
    initializer: () -> T,
    lock: Any? = null,
) : Lazy<T>, Serializable {
    @Volatile
    private var _value: Any? = Uninitialized

    private var initializer: (() -> T)? = initializer

    private val lock = lock ?: this

    override val value: T
        get() {
            _value.let { v1 ->
                if (v1 !== Uninitialized)
                    @Suppress("UNCHECKED_CAST")
                    return v1 as T
            }
            return synchronized(lock) {
                _value.let { v2 ->
                    if (v2 !== Uninitialized) {
                        @Suppress("UNCHECKED_CAST")
                        v2 as T
                    } else {
                        // initializer is cleared only after _value is set under this same lock, so
                        // it is non-null here. If it throws, _value stays Uninitialized and the
                        // next read retries.
                        val typedValue = initializer!!.invoke()
                        _value = typedValue
                        this.initializer = null
                        typedValue
                    }
                }
            }
        }

    /**
     * No lock is taken here, so this can return false while another thread is still initializing.
     */
    override fun isInitialized(): Boolean = _value !== Uninitialized

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}
