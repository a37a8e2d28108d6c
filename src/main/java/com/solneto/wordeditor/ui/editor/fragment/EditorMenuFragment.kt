/*
 * Presents the rich-editor toolbar. Each toolbar view's id is mapped to an ActionType, and a click
 * is forwarded to the ActionListener the host supplies. Font size, line height and font family
 * each open a FontSettingFragment in the fl_action container and hide this fragment; the chosen
 * value updates the matching label here and is sent with its ActionType. The two color pickers get
 * listeners built around this fragment. Nothing is forwarded until a listener is set through
 * setActionClickListener or the field.
 */
package com.solneto.wordeditor.ui.editor.fragment

import android.os.Bundle
import android.view.View

import com.even.mricheditor.ActionType
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentEditorMenuBinding

import dagger.hilt.android.AndroidEntryPoint

import java.util.regex.Pattern

import unnamed.ActionListener
import unnamed.FontColorListener
import unnamed.HighlightColorListener
import unnamed.bindClick

@AndroidEntryPoint
class EditorMenuFragment : BaseFragment<FragmentEditorMenuBinding>() {
    /**
     * Keyed by view id and read only by onActionClick. A click on a view whose id is absent yields
     * a null type, which is still passed to onAction.
     */
    @JvmField
    val viewActionTypes: LinkedHashMap<Int, ActionType> = linkedMapOf(
        R.id.iv_action_bold to ActionType.BOLD,
        R.id.iv_action_italic to ActionType.ITALIC,
        R.id.iv_action_underline to ActionType.UNDERLINE,
        R.id.iv_action_strikethrough to ActionType.STRIKETHROUGH,

        R.id.iv_action_justify_left to ActionType.JUSTIFY_LEFT,
        R.id.iv_action_justify_center to ActionType.JUSTIFY_CENTER,
        R.id.iv_action_justify_right to ActionType.JUSTIFY_RIGHT,
        R.id.iv_action_justify_full to ActionType.JUSTIFY_FULL,

        R.id.iv_action_subscript to ActionType.SUBSCRIPT,
        R.id.iv_action_superscript to ActionType.SUPERSCRIPT,

        R.id.iv_action_insert_numbers to ActionType.ORDERED,
        R.id.iv_action_insert_bullets to ActionType.UNORDERED,
        R.id.iv_action_indent to ActionType.INDENT,
        R.id.iv_action_outdent to ActionType.OUTDENT,

        R.id.iv_action_code_view to ActionType.CODE_VIEW,
        R.id.iv_action_blockquote to ActionType.BLOCK_QUOTE,
        R.id.iv_action_code_block to ActionType.BLOCK_CODE,

        R.id.ll_normal to ActionType.NORMAL,
        R.id.ll_h1 to ActionType.H1,
        R.id.ll_h2 to ActionType.H2,
        R.id.ll_h3 to ActionType.H3,
        R.id.ll_h4 to ActionType.H4,
        R.id.ll_h5 to ActionType.H5,
        R.id.ll_h6 to ActionType.H6,

        R.id.iv_action_insert_image to ActionType.IMAGE,
        R.id.iv_action_insert_link to ActionType.LINK,
        R.id.iv_action_table to ActionType.TABLE,
        R.id.iv_action_line to ActionType.LINE
    )


    /**
     * While null, toolbar clicks and font-setting results are dropped without effect.
     */
    @JvmField
    var actionListener: ActionListener? = null

    fun onActionClick(view: View) {
        if (actionListener == null) return

        // For example, a click on ll_h2 looks up R.id.ll_h2 and sends ActionType.H2.
        val type = viewActionTypes[view.id]
        actionListener?.onAction(type)
    }

    // type: 0 = font size, 1 = line height, 2 = font family
    fun openFontSetting(type: Int) {
        // The same type integer is captured by the result callback below, which uses it to pick
        // the label and the ActionType.
        val fontSettingFragment = FontSettingFragment()
        fontSettingFragment.arguments = Bundle().apply {
            putInt("type", type)
        }
        fontSettingFragment.setOnResultListener(object : FontSettingFragment.OnResultListener {
            override fun onResult(value: String) {
                // The listener is checked when the result arrives, not when the picker opens. If
                // it was cleared in between, the value is dropped and the label stays unchanged.
                if (actionListener == null) return

                // For example, openFontSetting(1) followed by the result "1.5" sets tvLineHeight
                // to "1.5" and sends LINE_HEIGHT with "1.5". A type other than 0, 1 or 2 changes
                // nothing.
                when (type) {
                    0 -> {
                        binding.tvFontSize.text = value
                        actionListener?.onAction(ActionType.SIZE, value)
                    }

                    1 -> {
                        binding.tvLineHeight.text = value
                        actionListener?.onAction(ActionType.LINE_HEIGHT, value)
                    }

                    2 -> {
                        binding.tvFontName.text = value
                        actionListener?.onAction(ActionType.FAMILY, value)
                    }
                }
            }
        })
        // The picker is added rather than replaced into fl_action, tagged with its class name, and
        // this fragment is hidden, not removed. Showing this fragment again is not done here.
        parentFragmentManager.beginTransaction()
            .add(R.id.fl_action, fontSettingFragment, FontSettingFragment::class.java.name)
            .hide(this)
            .commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.fontColorPicker.setOnColorChangeListener(FontColorListener(this))
        binding.highlightColorPicker.setOnColorChangeListener(HighlightColorListener(2, this))


        // Size and line height listen on their containing layouts, while family listens on
        // tvFontName itself.
        binding.llFontSize.bindClick { openFontSetting(0) }
        binding.llLineHeight.bindClick { openFontSetting(1) }
        binding.tvFontName.bindClick { openFontSetting(2) }

        // Each handler passes the clicked view, so its id selects the ActionType. A view bound
        // here but left out of viewActionTypes would send null.
        binding.ivActionBold.bindClick { onActionClick(it) }
        binding.ivActionItalic.bindClick { onActionClick(it) }
        binding.ivActionUnderline.bindClick { onActionClick(it) }
        binding.ivActionStrikethrough.bindClick { onActionClick(it) }

        binding.ivActionJustifyLeft.bindClick { onActionClick(it) }
        binding.ivActionJustifyCenter.bindClick { onActionClick(it) }
        binding.ivActionJustifyFull.bindClick { onActionClick(it) }
        binding.ivActionJustifyRight.bindClick { onActionClick(it) }

        binding.ivActionSubscript.bindClick { onActionClick(it) }
        binding.ivActionSuperscript.bindClick { onActionClick(it) }

        binding.ivActionInsertNumbers.bindClick { onActionClick(it) }
        binding.ivActionInsertBullets.bindClick { onActionClick(it) }
        binding.ivActionIndent.bindClick { onActionClick(it) }

        binding.ivActionOutdent.bindClick { onActionClick(it) }
        binding.ivActionCodeView.bindClick { onActionClick(it) }
        binding.ivActionBlockquote.bindClick { onActionClick(it) }
        binding.ivActionCodeBlock.bindClick { onActionClick(it) }

        binding.llNormal.bindClick { onActionClick(it) }
        binding.llH1.bindClick { onActionClick(it) }
        binding.llH2.bindClick { onActionClick(it) }
        binding.llH3.bindClick { onActionClick(it) }
        binding.llH4.bindClick { onActionClick(it) }
        binding.llH5.bindClick { onActionClick(it) }
        binding.llH6.bindClick { onActionClick(it) }

        binding.ivActionInsertImage.bindClick { onActionClick(it) }
        binding.ivActionInsertLink.bindClick { onActionClick(it) }

        binding.ivActionTable.bindClick { onActionClick(it) }
        binding.ivActionLine.bindClick { onActionClick(it) }
    }

    /**
     * Same effect as assigning actionListener directly; passing null turns forwarding off.
     */
    fun setActionClickListener(listener: ActionListener?) {
        actionListener = listener
    }

    companion object {
        /**
         * Matches text such as "rgb(255, 0, 12)" and "rgb ( 1,2,3 )", capturing the three digit
         * runs as groups 1 to 3. Spaces are allowed around the parentheses and after the commas,
         * but not before a comma. The components are not range-checked, so "rgb(999,0,0)" also
         * matches.
         */
        @JvmField
        val rgbPattern: Pattern = Pattern.compile("rgb *\\( *([0-9]+), *([0-9]+), *([0-9]+) *\\)")
    }
}
