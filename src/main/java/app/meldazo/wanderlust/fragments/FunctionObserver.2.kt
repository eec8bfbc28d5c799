/*
 * Adapts a one-argument function into a lifecycle Observer that forwards each changed value to it,
 * with equals and hashCode both resting on the wrapped function so equal wrappers also hash alike.
 */
package app.meldazo.wanderlust.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = function

  override fun onChanged(value: Any?) {
    function(value)
  }

  // Two adapters are equal when they wrap the same function
  override fun equals(other: Any?): Boolean =
      other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
