/*
 * Turns every drag delta into a call to onValueChange, so the caller owns all position state and
 * this class only passes the numbers on. Deltas sent inside a drag block go through dragScope, and
 * raw deltas go straight to the callback. Drag blocks run under a MutatorMutex, so a new drag of
 * equal or higher priority cancels the one running.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.gestures.DraggableState
import kotlinx.coroutines.coroutineScope

class DragState(
    val onValueChange: (Float) -> Unit,
) : DraggableState {

    private val dragScope = object : DragScope {
        override fun dragBy(pixels: Float) {
            onValueChange.invoke(pixels)
        }
    }

    private val mutatorMutex = MutatorMutex()

    /**
     * This path skips the mutex, so a raw delta can arrive while a drag block is running.
     */
    override fun dispatchRawDelta(delta: Float) {
        onValueChange.invoke(delta)
    }

    override suspend fun drag(
        dragPriority: MutatePriority,
        block: suspend DragScope.() -> Unit
    ) {
        coroutineScope {
            mutatorMutex.mutateWith(
                receiver = dragScope,
                priority = dragPriority,
                block = block
            )
        }
    }

}
