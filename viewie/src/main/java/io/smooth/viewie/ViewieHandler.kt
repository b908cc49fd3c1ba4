/*
 * Handlers report through canConsume whether they accept a data and target pair, and handle
 * applies the data to the target.
 */
package io.smooth.viewie

interface ViewieHandler<Data : Any, Target : Any> {
    suspend fun handle(data: Data, target: Target)

    fun canConsume(data: Data, target: Target): Boolean
}
