package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final BaseViewHolder viewHolder;
    public final BaseItemProvider provider;
    public final BaseProviderMultiAdapter adapter;

    public ItemLongClickListener(BaseViewHolder viewHolder, BaseProviderMultiAdapter adapter, BaseItemProvider provider) {
        this.viewHolder = viewHolder;
        this.adapter = adapter;
        this.provider = provider;
    }

    @Override
    public final boolean onLongClick(View v) {
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
        BaseQuickAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(provider, "$provider");
        // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound to an adapter
        // position.
        int position = viewHolder.getBindingAdapterPosition();
        if (position != -1) {
            Intrinsics.checkNotNullExpressionValue(v, "v");
            return provider.onLongClick(this.viewHolder, v, adapter.getData().get(position), position);
        }
        // Without a position the long click is not consumed, so other handlers still run.
        return false;
    }
}
