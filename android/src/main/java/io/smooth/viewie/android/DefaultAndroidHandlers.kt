/*
 * Registers the stock Android handlers with the shared ViewieService. Constructing
 * DefaultAndroidHandlers runs its init block, which adds six handlers, each paired with the data
 * class it accepts and the target class it acts on. One maps ViewVisibility onto any View, and the
 * other five show DefaultErrorData on an EditText, Fragment, TextInputLayout or TextView. The
 * object keeps no state, so only the constructor's side effect matters. It relies on ViewieService
 * already being initialised.
 */
package io.smooth.viewie.android

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputLayout

import io.smooth.common.error.DefaultErrorData
import io.smooth.viewie.ViewieHandler
import io.smooth.viewie.ViewieService
import io.smooth.viewie.android.handler.ViewVisibility
import io.smooth.viewie.android.handler.ViewVisibilityViewieHandler
import io.smooth.viewie.android.handler.error.EditTextErrorHandler
import io.smooth.viewie.android.handler.error.FragmentSnackbarErrorHandler
import io.smooth.viewie.android.handler.error.FragmentToastErrorHandler
import io.smooth.viewie.android.handler.error.TextInputLayoutErrorHandler
import io.smooth.viewie.android.handler.error.TextViewErrorHandler

class DefaultAndroidHandlers {

    init {
        ViewieService
            .getInstance()
            .apply {
                addHandler(
                    ViewVisibilityViewieHandler(),
                    ViewVisibility::class,
                    View::class
                )
                addHandler(
                    EditTextErrorHandler(),
                    DefaultErrorData::class,
                    EditText::class
                )
                // The toast and snackbar handlers share the DefaultErrorData and Fragment pair;
                // the toast one accepts only soft errors with no recoverable value.
                addHandler(
                    FragmentToastErrorHandler(),
                    DefaultErrorData::class,
                    Fragment::class
                )
                addHandler(
                    FragmentSnackbarErrorHandler(),
                    DefaultErrorData::class,
                    Fragment::class
                )
                addHandler(
                    TextInputLayoutErrorHandler(),
                    DefaultErrorData::class,
                    TextInputLayout::class
                )
                addHandler(
                    TextViewErrorHandler(),
                    DefaultErrorData::class,
                    TextView::class
                )
            }
    }

}
