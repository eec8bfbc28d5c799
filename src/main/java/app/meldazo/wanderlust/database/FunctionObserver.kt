/*
 * Wraps a Kotlin lambda as a LiveData Observer. Two wrappers around the same function compare
 * equal and hash alike, so a wrapper built later can match one registered earlier wherever
 * observers are looked up by equality.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(t: T) { function.invoke(t) }
    override fun equals(other: Any?) : Boolean =
            other is Observer<*> && other is FunctionAdapter &&
                    functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()

}
