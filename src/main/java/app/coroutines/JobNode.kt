/*
 * Base for handlers registered on a job: each node acts as an active incomplete state with no
 * list.
 */
package app.coroutines

import kotlinx.coroutines.DisposableHandle

internal abstract class JobNode<out J : Job>(
    val job: J
) : CompletionHandlerBase(), DisposableHandle, Incomplete {
    override val isActive: Boolean get() = true
    /**
     * Disposing casts the owning job to JobSupport and asks it to remove this node.
     */
    override fun dispose(): Unit = (job as JobSupport).removeNode(this)
    override val list: NodeList? get() = null
}
