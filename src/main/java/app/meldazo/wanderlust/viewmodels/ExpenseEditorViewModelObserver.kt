/*
 * Wraps a lambda as a LiveData Observer that hands each value to it, and exposes the lambda
 * through FunctionAdapter so that equality follows the wrapped function.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ExpenseEditorViewModelObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun equals(other: Any?): Boolean {
        // Two wrappers around the same function instance are equal and share a hashCode, so
        // lookups by equality treat them as one observer.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
