/*
 * Error type that carries a message and a cause, both nullable.
 */
package app.coroutines

class CoroutineInternalError(message: String?, cause: Throwable?) : Error(message, cause)
