@file:JvmName("FragmentLauncher")

package unnamed

import androidx.fragment.app.Fragment

/**
 * Runs [action] after the fragment's video ad. The ad SDK stand-in has no video ad, so [action]
 * runs at once. Java calls this as FragmentLauncher.launchAction(fragment, action).
 */
@JvmName("launchAction")
fun Fragment.runWithAdVideo(action: () -> Unit) = action()
