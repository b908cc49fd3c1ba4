/*
 * Handlers are registered under an exact (data class, target class) key. Either handle overload
 * looks up that key's set and runs one handler: the one whose exact runtime class matches the
 * given class, or else the first whose canConsume returns true. A missing key or no matching
 * handler throws IllegalArgumentException. The shared instance must be created with init before
 * getInstance is called.
 */
package io.smooth.viewie

import kotlin.reflect.KClass

/*
Keeps handlers per data and target type pair and passes data to a matching handler.
*/

class ViewieService {
    /**
     * Keys match exactly, so a handler registered for a supertype is not found for a subtype. Each
     * add replaces the stored set with a new one.
     */
    val allViewieHandlers: MutableMap<Pair<KClass<*>, KClass<*>>, Set<ViewieHandler<*, *>>> = mutableMapOf()

    companion object {

        private var instance: ViewieService? = null
        // Calling init again replaces the instance and drops every handler registered on the old
        // one.
        fun init(){
            instance = ViewieService()

        }
        fun getInstance(): ViewieService {
            // Throws NullPointerException if init has not been called.
            return instance!!
        }
    }

    suspend inline fun <reified Data : Any, reified Target : Any> handle(
        data: Data,
        target: Target,
        viewieHandlerKClass: KClass<ViewieHandler<Data, Target>>? = null,
    ) {
        // The key comes from the reified compile-time types, not the runtime ones. Passing a
        // TextView typed as View looks up (Data, View).
        val viewieHandlers = allViewieHandlers[Data::class to Target::class]
        if(viewieHandlers == null || viewieHandlers.isEmpty()){
            throw IllegalArgumentException(
                "No viewie handlers for target ${target::class} with data: ${Data::class} and target: ${Target::class}"
            )
        }

        var targetViewieHandler: ViewieHandler<Data, Target>? = null
        if (viewieHandlerKClass != null) {
            // The given class is compared with each handler's exact runtime class, and canConsume
            // is not consulted on this path.
            targetViewieHandler = viewieHandlers.firstOrNull {
                it::class == viewieHandlerKClass
            } as? ViewieHandler<Data, Target>
        } else {
            // find any viewie handler that works
            var startIndex = 0
            // Stops at the first handler that accepts, in the set's iteration order (registration
            // order for sets built by setOf and plus).
            while (targetViewieHandler == null && startIndex < viewieHandlers.size) {
                val viewieHandler = viewieHandlers.elementAt(startIndex) as ViewieHandler<Data, Target>
                if (viewieHandler.canConsume(data, target)) {
                    targetViewieHandler = viewieHandler
                }
                startIndex++
            }
        }
        // Also reached when an explicit handler class was given but no registered handler has that
        // class.
        if (targetViewieHandler == null) {
            throw IllegalArgumentException(
                "No suitable viewie handler for ${Target::class} with data: ${Data::class} and ${viewieHandlerKClass?.qualifiedName}"
            )
        } else {
            targetViewieHandler.handle(data, target)
        }
    }

    suspend inline fun <reified Data : Any, reified Target : Any> handle(
        data: Data,
        target: Target,
        targetClass: KClass<out Target>,
        viewieHandlerKClass: KClass<ViewieHandler<Data, Target>>? = null,
    ) {
        // Same resolution as the other overload, except that the caller's targetClass replaces
        // Target::class in the lookup key.
        val viewieHandlers = allViewieHandlers[Data::class to targetClass]
        if(viewieHandlers == null || viewieHandlers.isEmpty()){
            throw IllegalArgumentException(
                "No viewie handlers for target ${target::class} with data: ${Data::class} and target: $targetClass"
            )
        }

        var targetViewieHandler: ViewieHandler<Data, Target>? = null
        if (viewieHandlerKClass != null) {
            targetViewieHandler = viewieHandlers.firstOrNull {
                it::class == viewieHandlerKClass
            } as? ViewieHandler<Data, Target>
        } else {
            // find any viewie handler that works
            var startIndex = 0
            while (targetViewieHandler == null && startIndex < viewieHandlers.size) {
                val viewieHandler = viewieHandlers.elementAt(startIndex) as ViewieHandler<Data, Target>
                if (viewieHandler.canConsume(data, target)) {
                    targetViewieHandler = viewieHandler
                }
                startIndex++
            }
        }
        if (targetViewieHandler == null) {
            throw IllegalArgumentException(
                "No suitable viewie handler for ${targetClass} with data: ${Data::class} and ${viewieHandlerKClass?.qualifiedName}"
            )
        } else {
            targetViewieHandler.handle(data, target)
        }
    }

    fun <Data : Any, Target : Any> addHandler(
        viewieHandler: ViewieHandler<Data, out Target>,
        dataClass: KClass<out Data>,
        targetClass: KClass<out Target>
    ) {
        // Adding an instance that is already in the set changes nothing, because a set keeps no
        // duplicates.
        allViewieHandlers[dataClass to targetClass] =
            allViewieHandlers[dataClass to targetClass]?.plus(viewieHandler) ?: setOf(viewieHandler)
    }

    /**
     * Like the key in handle, this key uses the reified types at the call site.
     */
    inline fun <reified Data : Any, reified Target : Any> addHandler(viewieHandler: ViewieHandler<Data, out Target>) =
        addHandler(viewieHandler, Data::class, Target::class)

}
