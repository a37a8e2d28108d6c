/*
 * Opens the player for the featured-video item at a stored position; HomeFragment passes it to
 * runWithAdVideo as a no-argument function object.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo

class JingxuanVideoClickAction(
    private val fragment: HomeFragment,
    private val position: Int,
) : () -> Unit {

    override fun invoke() {
        // The item is read when the action is invoked, not when it is built. The cast throws if
        // that item is not an OfficeVideo.
        val doc = fragment.homeJingxuanVideoAdapter.getItem(position) as OfficeVideo
        ActivityUtils.startActivity(Bundle().apply {
            putParcelable("video", doc)
        }, PlayVideoActivity::class.java)
    }
}
