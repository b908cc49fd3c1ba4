/*
 * Shows DefaultErrorData on an EditText by setting its error to the description, and it accepts
 * every error it is offered.
 */
package io.smooth.viewie.android.handler.error

import android.widget.EditText

import io.smooth.common.error.DefaultErrorData
import io.smooth.viewie.ViewieHandler

class EditTextErrorHandler : ViewieHandler<DefaultErrorData, EditText> {

    override suspend fun handle(data: DefaultErrorData, target: EditText) {
        target.error = data.errorDescription
    }

    override fun canConsume(data: DefaultErrorData, target: EditText): Boolean {
        return true
    }
}
