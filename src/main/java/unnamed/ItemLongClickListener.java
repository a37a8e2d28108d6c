package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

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
        // NO_POSITION is returned while the holder is not bound to an adapter position.
        int position = viewHolder.getBindingAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            return provider.onLongClick(viewHolder, v, adapter.getData().get(position), position);
        }
        // Without a position the long click is not consumed, so other handlers still run.
        return false;
    }
}
