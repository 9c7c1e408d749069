/*
 * Defines the job contract as a coroutine-context element keyed by the companion Key. Through it a
 * job reports activity and its cancellation exception, can be started, registers completion
 * handlers and attaches children. Loading Key also initializes CoroutineExceptionHandler.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.coroutines

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.ChildJob
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DisposableHandle

public interface Job : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<Job> {
        init {
            // Touches CoroutineExceptionHandler so it is initialized together with this key
            CoroutineExceptionHandler
        }
    }

    public val isActive: Boolean
    public val cancellationException: CancellationException
    public fun start(): Boolean
    /**
     * Callers usually pass only the handler: by default onCancelling is false and
     * invokeImmediately is true.
     */
    public fun invokeOnCompletion(
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: CompletionHandler
    ): DisposableHandle
    public fun attachChild(child: ChildJob): ChildHandle
}
