/*
 * Coroutine-context element that tags a context with an optional name, found under its companion
 * Key.
 */
package app.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineName(
    val name: String?
) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<CoroutineName>

    override fun toString(): String = "CoroutineName($name)"

    /**
     * Two instances are equal whenever their names match, so separately created names with the
     * same text are equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is CoroutineName && name == other.name)
    }

    override fun hashCode(): Int {
        // A null name hashes to 0, which stays consistent with equals treating two null names as
        // equal.
        return name?.hashCode() ?: 0
    }
}
