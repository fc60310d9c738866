/*
 * The two resting states a SheetState reports as current or target value.
 */
package unnamed

enum class SheetValue {
    Collapsed,
    Expanded,
}
