/*
 * Sorts files newest first: the swapped arguments to compareValues rank larger last-modified times
 * earlier.
 */
package com.solneto.wordeditor.ui.filechooser

import java.io.File

class ModifiedTimeComparator : Comparator<File> {
    override fun compare(o0: File, o1: File): Int {
        // 降序排列
        return compareValues(o1.lastModified(), o0.lastModified())
    }
}
