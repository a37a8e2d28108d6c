/*
 * Shows a list of strings, one per item_font_setting row, with each string written into the
 * tv_content view.
 */
package com.solneto.wordeditor.ui.editor.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.szwzxx.wordeditor.R;

import java.util.List;

public class FontSettingAdapter extends BaseQuickAdapter {
    public FontSettingAdapter(@Nullable List<String> data) {
        super(R.layout.item_font_setting, data);
    }
    @Override
    public final void convert(BaseViewHolder holder, Object item) {
        // Items must be Strings; anything else throws ClassCastException here.
        holder.setText(R.id.tv_content, (String) item);
    }
}
