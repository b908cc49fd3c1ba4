/*
 * Shows DefaultErrorData on a Material TextInputLayout by setting the error text from the
 * description and then switching error display on; it accepts every error.
 */
package io.smooth.viewie.android.handler.error

import com.google.android.material.textfield.TextInputLayout

import io.smooth.common.error.DefaultErrorData
import io.smooth.viewie.ViewieHandler

class TextInputLayoutErrorHandler : ViewieHandler<DefaultErrorData, TextInputLayout> {

    override suspend fun handle(data: DefaultErrorData, target: TextInputLayout) {
        target.apply {
            error = data.errorDescription
            isErrorEnabled = true
        }
    }

    override fun canConsume(data: DefaultErrorData, target: TextInputLayout): Boolean {
        return true
    }
}
