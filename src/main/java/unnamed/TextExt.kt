package unnamed

import android.widget.EditText
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ToastUtils

/** The field's text without leading and trailing spaces; getTrimmedText, getContent and textOf are the same. */
val EditText.trimmedText: String
    @JvmName("trimmedText") get() = text.toString().trim()

fun EditText.getTrimmedText(): String = trimmedText

fun EditText.getContent(): String = trimmedText

fun textOf(editText: EditText): String = editText.trimmedText

/** Toasts [prompt] and returns false when [value] is empty; validateNotEmpty and validateInput are the same. */
fun checkNotEmpty(@StringRes prompt: Int, value: String): Boolean {
    if (value.isEmpty()) ToastUtils.showShort(prompt)
    return value.isNotEmpty()
}

fun validateNotEmpty(@StringRes prompt: Int, value: String): Boolean = checkNotEmpty(prompt, value)

fun validateInput(@StringRes prompt: Int, value: String): Boolean = checkNotEmpty(prompt, value)

/** A learner count: below 10000 as it is, from 10000 in 万 with one decimal (12345 gives "1.2万"). */
fun Long.formatCount(): String = if (this < 10000) toString() else String.format("%.1f万", this / 10000.0)
