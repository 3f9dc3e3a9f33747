/*
 * Wraps a Kotlin function as a LiveData Observer that passes each emitted value to the function.
 * equals and hashCode use the wrapped function, so two wrappers of the same function instance
 * count as equal.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    /**
     * Matches any Observer that also implements FunctionAdapter, not only this class.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return this.functionDelegate == (other as FunctionAdapter).functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> =
        function

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }
}
