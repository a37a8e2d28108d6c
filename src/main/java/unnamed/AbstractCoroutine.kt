package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletionHandlerException

abstract class AbstractCoroutine<in T>(
  context: CoroutineContext,
  active: Boolean
) : JobCore(active), Continuation<T>, ScopeContext {

  init {
    // Runs before the context property below is set, because initialisers run in declaration
    // order.
    attachParent(context[JobElement.Key])
  }

  final override val context: CoroutineContext = context.plus(this)

  final override val coroutineContext: CoroutineContext get() = context

  final override fun onHandlerException(exception: CompletionHandlerException) {
    CoroutineExceptions.handle(this.context, exception)
  }

  final override fun nameString(): String {
    return super.nameString()
  }

  final override fun onCompletionResult(state: Any?) {
    // A FailedState goes to onFailure; any other state, including null, is cast to T and goes to
    // onResult.
    if (state is FailedState) onFailure(state.cause, state.isHandled()) else onResult(state as T)
  }

  override fun isRunning(): Boolean {
    return super.isRunning()
  }

  /**
   * Called with the cause when the coroutine fails.
   * @param exception the exception from a failed coroutine
   * @param handled whether this exception was already handled
   */
  open fun onFailure(exception: Throwable, handled: Boolean) {}

  /**
   * Called with the final value when the coroutine completes without failure.
   */
  open fun onResult(value: T) {}

  final override fun resumeWith(result: Result<T>) {
    // A failure is wrapped as a FailedState not yet handled; on PENDING, onCompleted is not called
    // here.
    val state = makeCompletingOnce(result.exceptionOrNull()?.let { FailedState(it, false) } ?: result.getOrNull())
    if (state === JobSymbols.PENDING) return
    onCompleted(state)
  }

  open fun onCompleted(state: Any?) = afterResume(state)
  final override fun cancellationMessage(): String = "${this.javaClass.simpleName} was cancelled"
}
