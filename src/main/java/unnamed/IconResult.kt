/*
 * The result a loadIcon caller receives: either nothing to change, or a drawable that may be null.
 */
package unnamed

import android.graphics.drawable.Drawable

sealed class IconResult {
    /** The request repeats the last one: nothing new to show. */
    object Cleared : IconResult()

    /** The icon, or null when there is none or it can't be read. */
    data class Loaded(val drawable: Drawable?) : IconResult()
}
