package com.solneto.wordeditor.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A page's ad slot, keyed by a page tag. Every entry point shows what the ad stand-in gives for
 * the page, which is no ad, so the slot stays empty and takes no room.
 */
@Suppress("UNUSED_PARAMETER")
class AdContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The tag of the page this slot was set up for, or null before that. */
    var pageTag: String? = null
        private set

    fun loadNativeAd(activity: Activity, tag: String) = show(tag)

    fun loadBannerAll(activity: Activity, tag: String) = show(tag)

    fun setup(activity: Activity, tag: String) = show(tag)

    fun sendView(activity: Activity, tag: String) = show(tag)

    fun bindHome(activity: Activity, tag: String) = show(tag)

    private fun show(tag: String) {
        pageTag = tag
        removeAllViews()
    }
}
