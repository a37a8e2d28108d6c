package unnamed

import com.bytedance.sdk.openadsdk.TTAdSdk
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes WelcomeActivity's wait for the ad SDK start: true once it started, false when it failed. */
class AdInitCallback(private val continuation: CancellableContinuation<Boolean>) : TTAdSdk.Callback {
    override fun success() = continuation.resume(true)

    override fun fail(code: Int, msg: String?) = continuation.resume(false)
}
