/*
 * Dialog that collects a link address and display text, passes both to the registered listener
 * when OK is pressed, and then closes. The listener is optional: if none was set, OK only
 * dismisses the dialog.
 */
package com.solneto.wordeditor.ui.editor.fragment

import android.content.Context
import android.os.Bundle
import com.solneto.wordeditor.databinding.FragmentEditHyperlinkBinding
import unnamed.ViewBindingDialog
import unnamed.onClick
import unnamed.textOf

class EditHyperlinkDialog(context: Context) :
    ViewBindingDialog<FragmentEditHyperlinkBinding>(
        context,
        FragmentEditHyperlinkBinding::inflate
    ) {

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)

        binding.btnOk.onClick {
            hyperlinkListener?.onLinkConfirmed(
                textOf(binding.etAddress),
                textOf(binding.etDisplayText)
            )
            dismiss()
        }
    }

    /**
     * This is read only when OK is clicked, so it can be set before or after the dialog is
     * created.
     */
    private var hyperlinkListener: OnHyperlinkListener? = null

    fun setOnHyperlinkListener(mOnHyperlinkListener: OnHyperlinkListener) {
        this.hyperlinkListener = mOnHyperlinkListener
    }

    fun interface OnHyperlinkListener {
        fun onLinkConfirmed(address: String, displayText: String)
    }
}
