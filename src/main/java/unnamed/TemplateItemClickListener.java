package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solneto.wordeditor.ui.TemplateDetailActivity;
import com.solneto.wordeditor.ui.TemplatesFragment;

/**
 * A single class serves several callbacks. The type of owner depends on the entry point: b casts
 * it to TemplatesFragment, and onActivityResult casts it to sj. The wrong owner type throws
 * ClassCastException.
 */
public final class TemplateItemClickListener implements ActivityResultCallback, ay, gs.a {
    public final Object owner;

    public TemplateItemClickListener(Object owner) {
        this.owner = owner;
    }

    @Override // gs.a
    public final void b(BaseQuickAdapter baseQuickAdapter, View v, int position) {
        TemplatesFragment templatesFragment = (TemplatesFragment) this.owner;
        int i = TemplatesFragment.defaultPosition;
        iq.f(templatesFragment, "this$0");
        iq.f(v, "view");
        BaseQuickAdapter templateAdapter = templatesFragment.templateAdapter;
        // An unset adapter ends the click with an exception. The throw null is reached only if
        // iq.l returns normally.
        if (templateAdapter == null) {
            iq.l("templateAdapter");
            throw null;
        }
        String thumbnail = (String) templateAdapter.getItem(position);
        int i2 = TemplateDetailActivity.initialCode;
        iq.f(thumbnail, "doc_thumnail");
        Bundle bundle = new Bundle();
        // The clicked item is read as a String and passed to TemplateDetailActivity under the key
        // doc_thumbnail.
        bundle.putString("doc_thumbnail", thumbnail);
        com.blankj.utilcode.util.a.startActivity(bundle, TemplateDetailActivity.class);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        ActivityResultCallerKt.b((sj) this.owner, obj);
    }
}
