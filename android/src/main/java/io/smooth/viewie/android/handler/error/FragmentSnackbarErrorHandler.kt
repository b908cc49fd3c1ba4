package io.smooth.viewie.android.handler.error

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

import io.smooth.common.error.DefaultErrorData
import io.smooth.common.error.ErrorType
import io.smooth.viewie.ViewieHandler
import io.smooth.viewie.android.R

class FragmentSnackbarErrorHandler : ViewieHandler<DefaultErrorData, Fragment> {

    override suspend fun handle(data: DefaultErrorData, target: Fragment) {
        // requireView throws IllegalStateException if the fragment has no view.
        Snackbar.make(
            target.requireView(),
            data.errorDescription,
            Snackbar.LENGTH_LONG
        ).setAction(R.string.viewie_retry) {
            data.recoverable?.invoke()
        }.show()
    }

    /**
     * Only SOFT errors that carry a recoverable are shown as a snackbar, with an action that runs it.
     */
    override fun canConsume(data: DefaultErrorData, target: Fragment): Boolean {
        return data.errorType == ErrorType.SOFT && data.recoverable != null
    }

}
