/*
 * Abstract job node kept as the separate base type for child-job nodes.
 */
package app.coroutines

internal abstract class ChildJobNode<out J : Job>(job: J) : JobNode<J>(job)
