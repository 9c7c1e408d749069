/*
 * Keeps a job's completion nodes in one list that is shared by every thread adding or removing
 * nodes.
 */
package app.coroutines

/**
 * The base of a job that keeps its completion nodes; a node disposing itself is removed here.
 */
abstract class JobSupport : Job {
    internal val nodes = mutableListOf<JobNode<*>>()

    internal fun removeNode(node: JobNode<*>) {
        // The lock is the list itself, so every other access to nodes must lock it too; removing a
        // node that is absent does nothing.
        synchronized(nodes) { nodes.remove(node) }
    }
}
