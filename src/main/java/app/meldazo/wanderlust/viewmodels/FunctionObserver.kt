/*
 * Adapts a Kotlin function to a LiveData Observer and exposes that function as its delegate, so
 * wrappers of one function compare equal.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    // Observers wrapping the same function are considered equal
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the wrapped function, which keeps equal observers on equal hash codes.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
