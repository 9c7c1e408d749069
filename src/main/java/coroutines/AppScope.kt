/*
 * Coroutines launched in this scope run on the main dispatcher unless they choose another.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The app's process-wide scope: one failing job does not cancel the others.
 */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + AppDispatchers.main()
}
