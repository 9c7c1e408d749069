/*
 * A class form of the coroutine CompletionHandler function type; invoke gets a null cause when the
 * job completes normally.
 */
package app.coroutines

import kotlinx.coroutines.CompletionHandler

/** A completion handler as a class, so a node can be one. */
internal abstract class CompletionHandlerBase : CompletionHandler {
    abstract override fun invoke(cause: Throwable?)
}
