/*
 * Plain JVM tests of ViewieService: the static init and getInstance lifecycle, how handlers are
 * registered under a data-class and target-class pair, and how dispatch picks a handler or fails.
 * The Recorder handlers answer canConsume with a fixed value and record each target they handle,
 * so the tests can see which handler ran.
 */
package io.smooth.viewie

import kotlin.reflect.KClass
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Drops the static service, as before an app's first init. */
fun resetViewieService() =
    ViewieService::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

/**
 * Sub lets tests show that a subclass target matches only when Base::class is named explicitly.
 */
open class Base
class Sub : Base()

open class Recorder(private val accepts: Boolean) : ViewieHandler<String, Base> {
    val handled = mutableListOf<Base>()
    override suspend fun handle(data: String, target: Base) {
        handled += target
    }
    override fun canConsume(data: String, target: Base) = accepts
}

class Declining : Recorder(false)

class ViewieServiceTest {

    @Test
    fun initGivesAFreshEmptyServiceAndGetInstanceThrowsBeforeIt() {
        resetViewieService()
        // Before any init there is no instance, and getInstance fails with NullPointerException.
        assertThrows(NullPointerException::class.java) { ViewieService.getInstance() }
        ViewieService.init()
        val first = ViewieService.getInstance()
        first.addHandler(Recorder(true), String::class, Base::class)
        // A second init replaces the service, so the handler registered on first is gone.
        ViewieService.init()
        assertNotSame(first, ViewieService.getInstance())
        assertTrue(ViewieService.getInstance().allViewieHandlers.isEmpty())
    }

    @Test
    fun handlersLandUnderTheirPairInOrderAndOnce() {
        val service = ViewieService()
        val first = Recorder(true)
        val second = Recorder(true)
        service.addHandler(first, String::class, Base::class)
        service.addHandler<String, Base>(second)
        // Adding the same handler again is ignored, so the list stays first, second.
        service.addHandler(first, String::class, Base::class)
        assertEquals(setOf(String::class to Base::class), service.allViewieHandlers.keys)
        assertEquals(listOf(first, second), service.allViewieHandlers[String::class to Base::class]!!.toList())
    }

    @Test
    fun dispatchTakesTheFirstConsumingHandlerOrTheNamedClassOrTheGivenTargetClass() = runBlocking {
        val service = ViewieService()
        val declining = Declining()
        val first = Recorder(true)
        val second = Recorder(true)
        listOf(declining, first, second).forEach { service.addHandler(it, String::class, Base::class) }
        val base = Base()
        val sub = Sub()

        // declining refuses, so the first consuming handler is first.
        service.handle("data", base)
        // Naming Declining's class selects it even though its canConsume returns false.
        service.handle("data", base, viewieHandlerKClass = Declining::class as KClass<ViewieHandler<String, Base>>)
        // Sub has no pair of its own; passing Base::class routes it to the Base handlers.
        service.handle("data", sub, Base::class)

        assertEquals(listOf(base, sub), first.handled)
        assertEquals(listOf(base), declining.handled)
        assertTrue(second.handled.isEmpty())
    }

    @Test
    fun dispatchThrowsWhenNothingIsRegisteredOrSuitable() = runBlocking<Unit> {
        val service = ViewieService()
        service.addHandler(Declining(), String::class, Base::class)
        // The suspend block is run inside runBlocking within assertThrows, and only the message
        // prefix is compared.
        fun fails(message: String, block: suspend () -> Unit) =
            assertTrue(assertThrows(IllegalArgumentException::class.java) { runBlocking { block() } }
                .message!!.startsWith(message))

        fails("No viewie handlers") { service.handle("data", Sub()) }
        // No handlers exist for Int data, so this fails at lookup.
        fails("No viewie handlers") { service.handle(1, Base(), Base::class) }
        fails("No suitable viewie handler") { service.handle("data", Base()) }
        fails("No suitable viewie handler") {
            // Only a Declining is registered; naming Recorder::class finds nothing, so a handler's
            // class must match exactly, not as a subclass.
            service.handle("data", Sub(), Base::class, Recorder::class as KClass<ViewieHandler<String, Base>>)
        }
    }
}
