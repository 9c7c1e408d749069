/*
 * Supplies the coroutine context that a scope runs in.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

interface ScopeProvider {

    fun getContext(): CoroutineContext
}
