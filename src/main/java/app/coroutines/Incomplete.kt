/*
 * Declares the state of an unfinished job and the list type that holds its completion nodes.
 */
package app.coroutines

/** The state of a job that has not completed: whether it is active, and its nodes if listed. */
internal interface Incomplete {
    val isActive: Boolean
    val list: NodeList?
}

/** A list of a job's completion nodes. */
internal class NodeList : ArrayList<JobNode<*>>()
