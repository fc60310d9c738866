/*
 * Checks DragState in two ways. Every delta from dragBy or dispatchRawDelta must reach its
 * callback in order. A new drag cancels a running drag of equal priority, but is itself refused
 * with a CancellationException while a higher-priority drag holds the state.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DragStateTest {
    private val deltas = mutableListOf<Float>()
    /**
     * The callback records each delta so the tests can compare the whole list.
     */
    private val state = DragState { deltas += it }

    @Test
    fun handsEveryDeltaOn() = runBlocking {
        state.drag(MutatePriority.UserInput) { dragBy(1f); dragBy(-2f) }
        state.dispatchRawDelta(3f)
        assertEquals(listOf(1f, -2f, 3f), deltas)
    }

    @Test
    fun dragCancelsOnlyEqualOrLowerPriority() = runBlocking {
        // UNDISPATCHED runs the launch up to awaitCancellation before the next line, so this drag
        // already holds the state.
        val running = launch(start = CoroutineStart.UNDISPATCHED) { state.drag(MutatePriority.UserInput) { awaitCancellation() } }
        state.drag(MutatePriority.UserInput) { dragBy(1f) }
        assertTrue(running.isCancelled)

        val guarded = launch(start = CoroutineStart.UNDISPATCHED) { state.drag(MutatePriority.PreventUserInput) { awaitCancellation() } }
        val refused = runCatching { state.drag(MutatePriority.UserInput) { dragBy(2f) } }.exceptionOrNull()
        assertTrue(refused is CancellationException)
        assertFalse(guarded.isCancelled)
        guarded.cancel()
        // Only the drag that ran adds a delta; the refused drag's block never runs.
        assertEquals(listOf(1f), deltas)
    }
}
