/*
 * Shows DefaultErrorData as a long toast in a Fragment's context, for soft errors that carry no
 * recoverable value.
 */
package io.smooth.viewie.android.handler.error

import android.widget.Toast

import androidx.fragment.app.Fragment

import io.smooth.common.error.DefaultErrorData
import io.smooth.common.error.ErrorType
import io.smooth.viewie.ViewieHandler

class FragmentToastErrorHandler : ViewieHandler<DefaultErrorData, Fragment> {

    override suspend fun handle(data: DefaultErrorData, target: Fragment) {
        // requireContext throws if the fragment is not attached to a context.
        Toast.makeText(
            target.requireContext(),
            data.errorDescription,
            Toast.LENGTH_LONG
        ).show()
    }

    override fun canConsume(data: DefaultErrorData, target: Fragment): Boolean {
        // Any other error type, or a soft error with a non-null recoverable, is declined.
        return data.errorType == ErrorType.SOFT && data.recoverable == null
    }

}
