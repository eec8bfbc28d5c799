/*
 * Wraps a plain function as a lifecycle Observer, so each change it is told of calls the function
 * with the new value. Its hash code comes from the wrapped function, matching the equality rule
 * below.
 */
package app.meldazo.wanderlust.fragments

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
  private val function: (Any?) -> Unit,
) : Object(), Observer<Any?>, FunctionAdapter {
  public override fun getFunctionDelegate(): Function<*> = this.function

  // Two observers are equal when they wrap the same function.
  public override fun equals(other: Any?): Boolean =
    if (other is Observer<*> && other is FunctionAdapter) {
      getFunctionDelegate() == other.getFunctionDelegate()
    } else {
      false
    }

  public override fun hashCode(): Int = getFunctionDelegate().hashCode()

  public override fun onChanged(value: Any?) {
    this.function.invoke(value)
  }
}
