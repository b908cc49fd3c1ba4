// Stand-in for the maker's error library, which no registry serves: only what this project calls.
package io.smooth.common.error

/**
 * An error to show: its text, its weight and, where it can be retried, what recovers from it.
 */
class DefaultErrorData(
    val errorDescription: String,
    val errorType: ErrorType,
    val recoverable: (() -> Unit)? = null
)
