/*
 * Dialog that asks for a table's row and column counts and passes them to the registered listener
 * as integers when OK is pressed. Both fields must pass validateInput first. If either check
 * fails, the dialog stays open. Otherwise it notifies the listener, or skips that step when no
 * listener is set, and then closes.
 */
package com.solneto.wordeditor.ui.editor.fragment

import android.content.Context
import android.os.Bundle
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentEditTableBinding
import unnamed.ViewBindingDialog
import unnamed.onClick
import unnamed.textOf
import unnamed.validateInput

class EditTableDialog(context: Context) :
    ViewBindingDialog<FragmentEditTableBinding>(
        context,
        FragmentEditTableBinding::inflate
    ) {

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)

        binding.btnOk.onClick {
            val rowsText = textOf(binding.etRows)
            val colsText = textOf(binding.etCols)
            // Each failed check returns right away, so the column check is skipped when the row
            // check fails.
            if (!validateInput(R.string.pls_type_rows, rowsText)) return@onClick
            if (!validateInput(R.string.pls_type_cols, colsText)) return@onClick

            tableListener?.let {
                val rows = binding.etRows.text.trim().toString().toInt()
                val cols = binding.etCols.text.trim().toString().toInt()
                it.onTableConfirmed(rows, cols)
            }
            dismiss()
        }
    }

    private var tableListener: OnTableListener? = null

    fun setOnTableListener(listener: OnTableListener?) {
        this.tableListener = listener
    }

    fun interface OnTableListener {
        fun onTableConfirmed(rows: Int, cols: Int)
    }
}
