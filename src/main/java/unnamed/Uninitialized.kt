package unnamed

/**
 * Marks a [SynchronizedLazy] whose value is not computed yet.
 */
internal object Uninitialized
