/*
 * Drives a bottom sheet from two Animatable fractions, expand and collapse, and reports the
 * sheet's value from the expand fraction. animateToExpanded runs both fractions to 1 at the same
 * time, and snapToCollapsed runs both to 0. currentValue is a snapshot-derived state that tracks
 * the live expand value. targetValue instead reads where the expand animation is heading. The
 * Saver keeps the clamped progress of both fractions, and the specs are passed in again on
 * restore.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.snap
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class SheetState(
    val expandFraction: Animatable<Float, AnimationVector1D>,
    private val collapseFraction: Animatable<Float, AnimationVector1D>,
    val expandSpec: AnimationSpec<Float>,
    val collapseSpec: AnimationSpec<Float>,
    private val settleSpec: AnimationSpec<Float>,
    private val snapSpec: AnimationSpec<Float>,
) {

    private var visible by mutableStateOf(false)

    /**
     * Определяет границы для перетаскивания
     */
    private var anchor by mutableStateOf<DraggableAnchors<SheetValue>?>(null)

    /**
     * Both fractions start at 1 for Expanded and at 0 for any other value. Settle and snap specs
     * default to snap(), so collapseFraction jumps instead of easing.
     */
    constructor(
        initialValue: SheetValue,
        expandSpec: AnimationSpec<Float>,
        collapseSpec: AnimationSpec<Float>,
    ) : this(
        Animatable(
            if (initialValue == SheetValue.Expanded) {
                1f
            } else {
                0f
            }
        ),
        Animatable(
            if (initialValue == SheetValue.Expanded) {
                1f
            } else {
                0f
            }
        ),
        expandSpec,
        collapseSpec,
        snap(),
        snap(),
    )

    fun visible(bottomSheetVisible: Boolean) {
        visible = bottomSheetVisible
    }

    val drawerAnchors get() = anchor
    fun drawerAnchors(draggableAnchors: DraggableAnchors<SheetValue>) {
        anchor = draggableAnchors
    }

    /**
     * coroutineScope waits for both launches, so the call returns only after the slower animation,
     * expandFraction with collapseSpec, ends. Cancelling the caller cancels both.
     */
    suspend fun snapToCollapsed() {
        coroutineScope {
            launch { collapseFraction.animateTo(0f, snapSpec) }

            launch { expandFraction.animateTo(0f, collapseSpec) }
        }
    }

    /**
     * Both animations run at once, and the call returns when both reach 1.
     */
    suspend fun animateToExpanded() {
        coroutineScope {
            launch { expandFraction.animateTo(1f, expandSpec) }
            launch { collapseFraction.animateTo(1f, settleSpec) }
        }
    }

    /**
     * The target is compared exactly with 1f, so any other target, such as 0.5f, counts as
     * Collapsed.
     */
    val targetValue: SheetValue get() = when (expandFraction.targetValue) {
        1f -> SheetValue.Expanded
        else -> SheetValue.Collapsed
    }

    /**
     * Readers are notified only when the computed SheetValue flips, not on every frame of
     * expandFraction.
     */
    private val currentValueDerivedState = derivedStateOf { computeValue() }

    val currentValue get() = currentValueDerivedState.value

    /**
     * Clamping keeps overshooting animation specs from reporting progress outside 0..1.
     */
    val expandProgress: Float
        get() = expandFraction.value.coerceIn(0f, 1f)

    companion object {
        // Order is the contract with restoreFromList: index 0 is expand and index 1 is collapse.
        private fun saveToList(
            sheetState: SheetState
        ): List<Float> = listOf(
            sheetState.expandProgress,
            sheetState.collapseProgress
        )

        // A restored sheet starts at rest at the saved clamped positions, and any animation in
        // flight at save time is not resumed.
        private fun restoreFromList(
            expandSpec: AnimationSpec<Float>,
            collapseSpec: AnimationSpec<Float>,
            savedValue: List<Float>
        ): SheetState = SheetState(
            Animatable(savedValue[0], Float.VectorConverter),
            Animatable(savedValue[1], Float.VectorConverter),
            expandSpec,
            collapseSpec,
            snap(),
            snap(),
        )

        fun Saver(
            expandSpec: AnimationSpec<Float>,
            collapseSpec: AnimationSpec<Float>,
        ): Saver<SheetState, *> = listSaver(
            save = { saveToList(it) },
            restore = { restoreFromList(expandSpec, collapseSpec, it) }
        )
    }

    private fun computeValue(): SheetValue {
        return when {
            // The small threshold treats a nearly closed sheet as collapsed. For example, 0.015
            // gives Collapsed and 0.03 gives Expanded.
            expandFraction.value <= 0.02f -> SheetValue.Collapsed

            else -> SheetValue.Expanded
        }
    }

    val collapseProgress: Float
        get() = collapseFraction.value.coerceIn(0f, 1f)

}
