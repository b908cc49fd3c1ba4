/*
 * Visibility states that ViewVisibilityViewieHandler maps onto View's constants.
 */
package io.smooth.viewie.android.handler

enum class ViewVisibility {
    GONE,
    INVISIBLE,
    VISIBLE
}
