/*
 * Coroutine context element that wraps continuations and later releases them. Its companion object
 * serves as the context key for looking it up, and it also holds ZERO.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

public interface ContinuationInterceptor: CoroutineContext.Element {

    public fun <T> interceptContinuation(continuation: Continuation<T>):  Continuation<T>

    public fun releaseInterceptedContinuation(continuation: Continuation<*>)

    public companion object Key: CoroutineContext.Key<ContinuationInterceptor> {

        val ZERO: Int = 0

    }
}
