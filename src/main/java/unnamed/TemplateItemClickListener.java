package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.solneto.wordeditor.ui.TemplateDetailActivity;

/**
 * A single class serves several callbacks. The type of owner depends on the entry point: the item
 * click reads the template from the tapped adapter, so any owner does; onSoftInputChanged casts it
 * to RichEditorActivity and onActivityResult to Function1, and a wrong owner there throws
 * ClassCastException.
 */
public final class TemplateItemClickListener implements ActivityResultCallback, com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener, OnItemClickListener {
    public final Object owner;

    public TemplateItemClickListener(Object owner) {
        this.owner = owner;
    }

    @Override // OnItemClickListener
    public final void onItemClick(BaseQuickAdapter templateAdapter, View v, int position) {
        String thumbnail = (String) templateAdapter.getItem(position);
        Bundle bundle = new Bundle();
        // The clicked item is read as a String and passed to TemplateDetailActivity under the key
        // doc_thumbnail.
        bundle.putString(TemplateDetailActivity.KEY_DOC_THUMBNAIL, thumbnail);
        com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, TemplateDetailActivity.class);
    }

    @Override // com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
    public final void onSoftInputChanged(int height) {
        ((com.solneto.wordeditor.ui.editor.RichEditorActivity) this.owner).setKeyboardVisible(height > 0);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ((kotlin.jvm.functions.Function1) this.owner).invoke(obj);
    }
}
