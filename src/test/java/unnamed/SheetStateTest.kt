/*
 * Runs SheetState under a fake frame clock so its tweens finish without real time passing. The
 * first test expands the sheet, saves and restores the two fractions as a list, then snaps it
 * collapsed. The second shows currentValue switching between 0.02 and 0.03 of expandFraction while
 * targetValue stays Collapsed, and expandProgress held at 1 for a fraction past 1.
 */
package unnamed

import androidx.compose.animation.core.tween
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SheetStateTest {
    // Each frame is 16 ms after the one before, so a tween ends after a few calls.
    private val clock = object : MonotonicFrameClock {
        private var nanos = 0L
        // Each call hands the current time to onFrame, then adds 16 ms, giving 0, 16, 32 and so
        // on; a 100 ms tween is done once the time passes 100, at 112.
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(nanos.also { nanos += 16_000_000 })
    }

    @Test
    fun expandsCollapsesAndRestores() = runBlocking(clock) {
        val sheet = SheetState(SheetValue.Collapsed, tween(100), tween(100))
        assertEquals(SheetValue.Collapsed, sheet.currentValue)
        sheet.animateToExpanded()
        assertEquals(listOf(1f, 1f), listOf(sheet.expandProgress, sheet.collapseProgress))
        assertEquals(SheetValue.Expanded, sheet.targetValue)
        assertEquals(SheetValue.Expanded, sheet.currentValue)

        sheet.expandFraction.snapTo(0.5f)
        @Suppress("UNCHECKED_CAST")
        val saver = SheetState.Saver(tween(100), tween(100)) as Saver<SheetState, Any>
        // A SaverScope that accepts every value.
        val saved = with(saver) { SaverScope { true }.save(sheet) }!!
        assertEquals(listOf(0.5f, 1f), saved)
        val restored = saver.restore(saved)!!
        assertEquals(listOf(0.5f, 1f), listOf(restored.expandProgress, restored.collapseProgress))

        restored.snapToCollapsed()
        assertEquals(listOf(0f, 0f), listOf(restored.expandProgress, restored.collapseProgress))
        assertEquals(SheetValue.Collapsed, restored.currentValue)
    }

    @Test
    fun valuesFollowTheirThresholds() = runBlocking {
        val sheet = SheetState(SheetValue.Expanded, tween(), tween())
        assertEquals(listOf(1f, 1f), listOf(sheet.expandProgress, sheet.collapseProgress))
        sheet.expandFraction.snapTo(0.02f)
        assertEquals(SheetValue.Collapsed, sheet.currentValue)
        sheet.expandFraction.snapTo(0.03f)
        assertEquals(SheetValue.Expanded, sheet.currentValue)
        assertEquals(SheetValue.Collapsed, sheet.targetValue)
        sheet.expandFraction.snapTo(1.5f)
        assertEquals(1f, sheet.expandProgress)
    }
}
