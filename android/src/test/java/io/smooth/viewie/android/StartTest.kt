/*
 * Starts the library the way the system does at process start, by creating the androidx.startup
 * InitializationProvider. It then checks that the service exists, holds the default handlers, and
 * shows an error on an EditText.
 */
package io.smooth.viewie.android

import android.widget.EditText
import androidx.startup.InitializationProvider
import io.smooth.common.error.DefaultErrorData
import io.smooth.common.error.ErrorType
import io.smooth.viewie.ViewieService
import io.smooth.viewie.resetViewieService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun theManifestsInitializationProviderSetsUpTheDefaults() = runBlocking {
        // Clears any instance left by other tests, so that only the provider can have created one.
        resetViewieService()
        // What the system does at process start: create the manifest's provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java)

        val service = ViewieService.getInstance()
        // Six is the total across all pairs, as in AndroidHandlersTest: one each for View,
        // EditText, TextInputLayout and TextView, and two for Fragment.
        assertEquals(6, service.allViewieHandlers.values.sumOf { it.size })
        val field = EditText(RuntimeEnvironment.getApplication())
        service.handle(DefaultErrorData("required", ErrorType.HARD), field)
        assertEquals("required", field.error.toString())
    }
}
