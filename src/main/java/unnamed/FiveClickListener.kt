/*
 * Counts taps on a view and runs a callback after five taps that each come within 200 ms of the
 * tap before. The tap count and the last tap time live in Ref holders. The onViewAction extension
 * attaches a fresh listener with zeroed holders to an ImageView.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class FiveClickListener(
    val countRef: Ref.IntRef,
    val lastClickTimeRef: Ref.LongRef,
    val triggerCallback: ViewCallback,
    view: ImageView
) : View.OnClickListener {

    val viewToTrigger: View = view

    override fun onClick(v: View) {
        countRef.element++
        val now = System.currentTimeMillis()

        // Taps at 0, 150, 300, 450 and 600 ms give counts 1 to 5 and fire on the fifth; a gap of
        // 200 ms or more restarts the count at 1.
        if (now - lastClickTimeRef.element < 200) {
            if (countRef.element >= 5) {
                triggerCallback.invoke(viewToTrigger)
                // Reset to 0, so the next quick tap starts a new series at 1.
                countRef.element = 0
            }
        } else {
            countRef.element = 1
        }
        lastClickTimeRef.element = now
    }
}

/** What FiveClickListener runs, given the tapped view. */
typealias ViewCallback = (View) -> Unit

/** Runs [callback] after five quick taps on this view (see FiveClickListener). */
fun ImageView.onViewAction(callback: ViewCallback) =
    setOnClickListener(FiveClickListener(Ref.IntRef(), Ref.LongRef(), callback, this))
