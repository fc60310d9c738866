/*
 * Checks SynchronizedLazy. Eight threads read the value while the initializer sleeps, yet the
 * initializer runs only once, and toString shows a fixed text before the value exists and the
 * value after. An initializer that throws leaves the lazy uninitialized, so the next read runs it
 * again.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class SynchronizedLazyTest {
    @Test
    fun computesOnceAcrossThreads() {
        val calls = AtomicInteger()
        val lazy = SynchronizedLazy({ Thread.sleep(50); calls.incrementAndGet() })
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        // The 50 ms sleep keeps the first call running while the other threads arrive.
        List(8) { thread { lazy.value } }.forEach { it.join() }
        assertEquals(1, calls.get())
        assertEquals("1", lazy.toString())
    }

    @Test
    fun failedInitializerIsRetried() {
        var fail = true
        val lazy = SynchronizedLazy({ if (fail) error("not yet") else "ready" })
        assertThrows(IllegalStateException::class.java) { lazy.value }
        assertFalse(lazy.isInitialized())
        fail = false
        assertEquals("ready", lazy.value)
    }
}
