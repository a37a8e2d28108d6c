package unnamed

import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.TTAdNative
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes XbqAd's wait for the splash ad that would show in [container]: false when none loaded. */
class SplashAdLoadListener(
    private val continuation: CancellableContinuation<Boolean>,
    container: FrameLayout
) : TTAdNative.CSJSplashAdListener {
    override fun onSplashLoadFail(error: CSJAdError) = continuation.resume(false)
}
