// Stand-in for the maker's error library, which no registry serves: only what this project calls.
package io.smooth.common.error

enum class ErrorType {
    SOFT,
    HARD
}
