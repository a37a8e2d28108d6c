package com.solneto.wordeditor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import unnamed.dp2px

/**
 * The load-more footer of a SmartRefreshLayout: the kernel library has none of its own, and without
 * one the layout never asks for the next page.
 */
class LoadMoreFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleComponent(context, attrs, 0), RefreshFooter {
    init {
        addView(TextView(context).apply {
            text = "正在加载…"
            gravity = Gravity.CENTER
            setPadding(0, 12f.dp2px(), 0, 12f.dp2px())
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
