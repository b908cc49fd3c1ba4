package io.smooth.viewie.android.handler

import android.view.View

import io.smooth.viewie.ViewieHandler

/**
 * Maps a ViewVisibility value onto a View's visibility.
 */
class ViewVisibilityViewieHandler : ViewieHandler<ViewVisibility, View> {

    override suspend fun handle(
        data: ViewVisibility,
        target: View
    ) {
        when (data) {
            ViewVisibility.GONE ->      target.visibility = View.GONE
            ViewVisibility.INVISIBLE -> target.visibility = View.INVISIBLE
            ViewVisibility.VISIBLE ->   target.visibility = View.VISIBLE
        }
    }

    override fun canConsume(
        data: ViewVisibility,
        target: View
    ): Boolean {
        // Takes every visibility: declining one that the view already has would make the service
        // throw, and setting it again changes nothing.
        return true
    }

}
