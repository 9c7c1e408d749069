/*
 * Tests small pieces of the animation and coroutine support. Keyframe turns its frames into
 * progress within a LottieComposition, and ValueAnimation returns its fixed value after passing
 * its inputs to its evaluator. An InvokeOnCompletion node calls its handler and removes itself
 * from its job on dispose.
 */
package app.coroutines

import android.graphics.Rect
import androidx.collection.LongSparseArray
import androidx.collection.SparseArrayCompat
import animation.keyframe.Keyframe
import animation.keyframe.ValueAnimation
import com.airbnb.lottie.LottieComposition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {

    @Test
    fun keyframeProgressFollowsTheCompositionsFrames() {
        val composition = LottieComposition()
        // The composition runs from frame 10 to frame 50, 40 frames in all, at 30 frames per
        // second.
        composition.init(Rect(0, 0, 10, 10), 10f, 50f, 30f, emptyList(), LongSparseArray(), emptyMap(), emptyMap(),
            SparseArrayCompat(), emptyMap(), emptyList())
        // Keyframe from frame 30 to 50: start progress is (30-10)/40 = 0.5 and end progress is
        // (50-10)/40 = 1.0.
        val keyframe = Keyframe(composition, 0f, 1f, null, 30f, 50f)
        assertEquals(0.5f, keyframe.getStartProgress(), 0.0001f)
        assertEquals(1.0f, keyframe.getEndProgress(), 0.0001f)
        // With no end frame, the end progress is 1.0, the end of the composition.
        assertEquals(1.0f, Keyframe(composition, 0f, 1f, null, 30f, null).getEndProgress(), 0.0001f)
    }

    @Test
    fun valueAnimationEvaluatesThenGivesItsValue() {
        val animation = ValueAnimation("fixed")
        // The result is the fixed value whatever is passed in, yet the evaluator keeps the end
        // value "b" and the overall progress 0.75.
        assertEquals("fixed", animation.computeValue(1f, 2f, "a", "b", 0.25f, 0.5f, 0.75f))
        assertEquals("b", animation.evaluator.endValue)
        assertEquals(0.75f, animation.evaluator.overallProgress, 0f)
    }

    @Test
    fun aCompletionNodeCallsItsHandlerAndLeavesItsJobOnDispose() {
        // Minimal job whose invokeOnCompletion wraps the handler in InvokeOnCompletion and adds it
        // to nodes, so dispose can be checked against that list.
        val job = object : JobSupport() {
            override val isActive = true
            override val cancellationException = CancellationException()
            override fun start() = true
            override fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: kotlinx.coroutines.CompletionHandler) =
                InvokeOnCompletion(this, handler).also { nodes.add(it) }
            @Suppress("DEPRECATION_ERROR")
            override fun attachChild(child: kotlinx.coroutines.ChildJob): kotlinx.coroutines.ChildHandle = throw UnsupportedOperationException()
            override val key get() = Job.Key
        }
        var cause: Throwable? = null
        val node = job.invokeOnCompletion(handler = { cause = it }) as InvokeOnCompletion
        val error = IllegalStateException("done")
        // Invoking the node passes the cause straight to the handler.
        node.invoke(error)
        assertSame(error, cause)
        // toString gives the class name in brackets, followed by the node's own identity.
        assertTrue(node.toString().startsWith("InvokeOnCompletion[InvokeOnCompletion@"))
        // dispose is expected to take the node out of its job's nodes.
        node.dispose()
        assertFalse(job.nodes.contains(node))
    }
}
