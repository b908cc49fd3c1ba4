/*
 * Shows DefaultErrorData on a TextView by setting its error to the description; canConsume accepts
 * every error.
 */
package io.smooth.viewie.android.handler.error

import android.widget.TextView

import io.smooth.common.error.DefaultErrorData
import io.smooth.viewie.ViewieHandler

class TextViewErrorHandler : ViewieHandler<DefaultErrorData, TextView> {

    override suspend fun handle(data: DefaultErrorData, target: TextView) {
        target.error = data.errorDescription
    }

    override fun canConsume(data: DefaultErrorData, target: TextView): Boolean {
        return true
    }

}
