package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import okhttp3.internal.http2.ErrorCode

// The smallest stand-ins for the library internals that the copied library classes in this
// package extend or call (kotlinx.coroutines, the Kotlin stdlib, okhttp, PictureSelector's
// PhotoView): the real ones are internal, private or not served.

/** BaseJob's base (kotlinx JobNode). */
abstract class JobNodeBase

object SystemProps {
    /** The int system property [name], [default] when unset or not a number, kept within [min]..[max]. */
    fun readProperty(name: String, default: Int, min: Int, max: Int): Int =
        (System.getProperty(name)?.toIntOrNull() ?: default).coerceIn(min, max)
}

/** ClassReference's base (kotlin ClassBasedDeclarationContainer). */
interface JavaClassHolder {
    val jClass: Class<*>
}

class SharedDefaults

/** IntRange's base (kotlin IntProgression, whose constructor is internal); only step 1 is used. */
open class SteppedRange(start: Int, endInclusive: Int, step: Int) {
    val first = start
    val last = endInclusive
    open fun isEmpty(): Boolean = first > last
}

/** RandomProvider's base (kotlin AbstractPlatformRandom). */
abstract class AbstractJavaRandom {
    abstract val random: java.util.Random
}

/** The okhttp task that CancelStreamTask and ResetStreamWithCodeTask are; execute() returns the next delay, -1 for none. */
abstract class QueuedTask(name: String, cancelable: Boolean) {
    abstract fun execute(): Long
}

/** The HTTP/2 connection those tasks act on: its frame writer and the ids of the pushed streams it waits for. */
class StreamConnection(val writer: StreamWriter, val pushRequests: MutableSet<Int>)

interface StreamWriter {
    fun resetStream(streamId: Int, errorCode: ErrorCode)
}

/** OutlinedTextPainter's base: draws the text from start to end at (x, y) and measures its width. */
abstract class TextPainter {
    abstract fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, y: Int, paint: Paint)
    abstract fun measureWidth(paint: Paint, text: CharSequence?, start: Int, end: Int): Float
}

/** ScaleGestureListener's owner (PhotoView's gesture detector): [listener] gets each scale step. */
class CustomGestureDetector(@JvmField val listener: ScaleStepListener)

fun interface ScaleStepListener {
    fun onScale(scale: Float, focusX: Float, focusY: Float, dx: Float, dy: Float)
}
