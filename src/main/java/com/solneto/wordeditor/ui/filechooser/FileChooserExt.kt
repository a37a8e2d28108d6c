package com.solneto.wordeditor.ui.filechooser

import com.blankj.utilcode.util.ConvertUtils

/**
 * A byte count as the list shows it, for example "1.500KB".
 */
fun Long.formatFileSize(): String = ConvertUtils.byte2FitMemorySize(this)

/**
 * Shows a path below [root] under the name [replacement]; other paths stay as they are.
 */
fun String.replaceRootPath(root: String, replacement: String): String =
    if (startsWith(root)) replacement + substring(root.length) else this

/**
 * True when the name ends with one of [suffixes]. Null suffixes mean no filter.
 */
fun String.endsWithSuffixes(suffixes: Collection<String>?): Boolean =
    suffixes == null || suffixes.any { endsWith(it) }
