/*
 * Job node that forwards each completion cause, null included, unchanged to the wrapped handler.
 */
package app.coroutines

import kotlinx.coroutines.CompletionHandler

internal class InvokeOnCompletion(
    job: Job,
    private val handler: CompletionHandler
) : JobNode<Job>(job) {
    override fun invoke(cause: Throwable?) = handler.invoke(cause)
    override fun toString() = "InvokeOnCompletion[${DebugStrings.getSimpleName(this)}@" + DebugStrings.getHexAddress(this) + "]"
}
