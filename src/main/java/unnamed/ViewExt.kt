package unnamed

import android.view.View
import com.blankj.utilcode.util.SizeUtils

/** Runs [block] with the view on each click. The other click helpers below are this one under the names their callers use. */
fun View.onClick(block: (View) -> Unit) = setOnClickListener { block(it) }

fun View.bindClick(block: (View) -> Unit) = onClick(block)

fun View.setOnClick(block: () -> Unit) = onClick { block() }

fun View.safeClick(block: () -> Unit) = onClick { block() }

fun View.onSingleClick(block: () -> Unit) = onClick { block() }

fun View.click(block: () -> Unit) = onClick { block() }

fun View.setOnClickAction(block: () -> Unit) = onClick { block() }

/** This many dp in pixels on the current screen. */
fun Float.dp2px(): Int = SizeUtils.dp2px(this)
