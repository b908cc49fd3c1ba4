/*
 * Robolectric tests that dispatch through ViewieService to the default Android handlers and check
 * the visible result on views, toasts and snackbars. Before each test, a fresh service is
 * initialized and the defaults are registered into it. Fragment tests first attach a ViewFragment
 * to a themed activity. They then idle the main looper, because showing toasts and snackbars is
 * posted rather than done at once.
 */
package io.smooth.viewie.android

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import io.smooth.common.error.DefaultErrorData
import io.smooth.common.error.ErrorType
import io.smooth.viewie.ViewieService
import io.smooth.viewie.android.handler.ViewVisibility
import io.smooth.viewie.android.handler.ViewVisibilityViewieHandler
import io.smooth.viewie.android.handler.error.EditTextErrorHandler
import io.smooth.viewie.android.handler.error.FragmentSnackbarErrorHandler
import io.smooth.viewie.android.handler.error.FragmentToastErrorHandler
import io.smooth.viewie.android.handler.error.TextInputLayoutErrorHandler
import io.smooth.viewie.android.handler.error.TextViewErrorHandler
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.google.android.material.R as MaterialR

/**
 * Gives the fragment a real view, so requireView in the snackbar handler has a parent to attach
 * to.
 */
class ViewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        FrameLayout(requireContext())
}

@RunWith(RobolectricTestRunner::class)
class AndroidHandlersTest {

    /**
     * TextInputLayout and other Material widgets need a MaterialComponents theme, so plain views
     * are built on this wrapper rather than on the bare application.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), MaterialR.style.Theme_MaterialComponents)
    private lateinit var service: ViewieService

    @Before
    fun registerDefaults() {
        // init must come first: it replaces the static instance, so anything registered before it
        // would be dropped.
        ViewieService.init()
        // Constructed only for its effect of registering the default handlers into the current
        // service; the instance itself is not kept.
        DefaultAndroidHandlers()
        service = ViewieService.getInstance()
    }

    private fun attachedFragment(): Pair<FragmentActivity, ViewFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup so that the snackbar inflated later in this activity finds
        // its Material attributes.
        controller.get().setTheme(MaterialR.style.Theme_MaterialComponents)
        val activity = controller.setup().get()
        val fragment = ViewFragment()
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    @Test
    fun defaultsAreRegisteredUnderTheirPairsToastBeforeSnackbar() {
        // Handlers are reduced to their classes so the map compares by type rather than by
        // instance.
        val registered = service.allViewieHandlers.mapValues { (_, handlers) -> handlers.map { it::class } }
        assertEquals(
            mapOf(
                (ViewVisibility::class to View::class) to listOf(ViewVisibilityViewieHandler::class),
                (DefaultErrorData::class to EditText::class) to listOf(EditTextErrorHandler::class),
                (DefaultErrorData::class to Fragment::class) to
                    listOf(FragmentToastErrorHandler::class, FragmentSnackbarErrorHandler::class),
                (DefaultErrorData::class to TextInputLayout::class) to listOf(TextInputLayoutErrorHandler::class),
                (DefaultErrorData::class to TextView::class) to listOf(TextViewErrorHandler::class),
            ),
            registered
        )
    }

    @Test
    fun visibilityIsSetAndAViewAlreadyInThatStateIsLeftAsItIs() = runBlocking<Unit> {
        val view = View(context)
        service.handle(ViewVisibility.GONE, view)
        assertEquals(View.GONE, view.visibility)
        service.handle(ViewVisibility.INVISIBLE, view)
        assertEquals(View.INVISIBLE, view.visibility)
        service.handle(ViewVisibility.VISIBLE, view)
        assertEquals(View.VISIBLE, view.visibility)
        // Repeats VISIBLE to check that a view already in the requested state stays unchanged.
        service.handle(ViewVisibility.VISIBLE, view)
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun errorsShowOnEditTextTextViewAndTextInputLayout() = runBlocking {
        val editText = EditText(context)
        val textView = TextView(context)
        val layout = TextInputLayout(context)
        service.handle(DefaultErrorData("bad mail", ErrorType.HARD), editText)
        service.handle(DefaultErrorData("bad name", ErrorType.HARD), textView)
        service.handle(DefaultErrorData("bad code", ErrorType.HARD), layout)

        assertEquals("bad mail", editText.error.toString())
        assertEquals("bad name", textView.error.toString())
        assertEquals("bad code", layout.error.toString())
        // TextInputLayout shows the text only with errors enabled, so this is checked along with
        // the text.
        assertTrue(layout.isErrorEnabled)
    }

    @Test
    fun aSoftErrorWithoutRecoverableIsALongToastOnly() = runBlocking {
        val (activity, fragment) = attachedFragment()
        // Fragment::class is passed because the runtime class ViewFragment has no registered pair
        // of its own.
        service.handle(DefaultErrorData("offline", ErrorType.SOFT), fragment, Fragment::class)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("offline", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // No snackbar view was added, so only the toast handler ran.
        assertNull(activity.findViewById(MaterialR.id.snackbar_text))
    }

    @Test
    fun aSoftErrorWithRecoverableIsASnackbarWhoseActionRecovers() = runBlocking {
        val (activity, fragment) = attachedFragment()
        var recovered = false
        // The trailing lambda becomes the recoverable, which makes the snackbar handler consume
        // and the toast handler decline.
        service.handle(DefaultErrorData("timed out", ErrorType.SOFT) { recovered = true }, fragment, Fragment::class)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("timed out", activity.requireViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
        val action = activity.requireViewById<TextView>(MaterialR.id.snackbar_action)
        assertEquals("Retry", action.text.toString())
        assertNull(ShadowToast.getLatestToast())
        // Clicking the action runs the lambda set as recoverable, which sets recovered.
        action.performClick()
        assertTrue(recovered)
    }

    @Test
    fun toastTakesOnlySoftErrorsWithoutRecoverable() {
        // canConsume is called directly here, with no service and no attached fragment.
        val toast = FragmentToastErrorHandler()
        val fragment = Fragment()
        assertTrue(toast.canConsume(DefaultErrorData("a", ErrorType.SOFT), fragment))
        assertFalse(toast.canConsume(DefaultErrorData("b", ErrorType.SOFT) {}, fragment))
        assertFalse(toast.canConsume(DefaultErrorData("c", ErrorType.HARD), fragment))
    }
}
