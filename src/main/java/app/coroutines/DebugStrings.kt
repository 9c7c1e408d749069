/*
 * Name helpers: a class's simple name and the object's identity hash in hex, so a hash of 1234
 * gives "4d2".
 */
package app.coroutines

/** How nodes name themselves in toString. */
internal object DebugStrings {
    fun getSimpleName(any: Any): String = any::class.java.simpleName

    fun getHexAddress(any: Any): String = Integer.toHexString(System.identityHashCode(any))
}
