/*
 * Routes adapter item clicks and load-more events to one of three hosts, chosen by type and by the
 * object passed as target. For type 0, a click hands its position to a JingxuanVideoClickAction
 * launched from the HomeFragment. Any other type moves the VIP adapter's selection to the clicked
 * product. Load-more events start a coroutine in the MyDocumentActivity's lifecycle scope that
 * runs its loadMore.
 */
package com.solneto.wordeditor.ui;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.solneto.xbqsdk.core.ui.product.vip.XbqVipActivity;
import com.solneto.xbqsdk.core.ui.product.vip.XbqVipAdapter;
import com.solneto.xbqsdk.net.common.vo.ProductVO;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import unnamed.FragmentLauncher;

public final class AdapterItemClickListener
        implements OnLoadMoreListener, OnItemClickListener {

    /**
     * Selects the click branch: 0 expects target to be a HomeFragment, any other value an
     * XbqVipActivity. onLoadMore ignores type and always casts target to MyDocumentActivity, so a
     * mismatched pairing throws ClassCastException.
     */
    public final int type;
    public final Object target;

    public AdapterItemClickListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        switch (this.type) {
            case 0: {
                HomeFragment fragment = (HomeFragment) this.target;
                FragmentLauncher.launchAction(fragment, new JingxuanVideoClickAction(fragment, position));
                break;
            }
            default: {
                XbqVipActivity activity = (XbqVipActivity) this.target;
                XbqVipAdapter xbqVipAdapter = activity.getVipAdapter();
                // Example: if A was selected and B is clicked, selectedProduct becomes B and
                // notifyProductChanged runs for A, then for B. On the first click old is null, so
                // only B is notified. Clicking A while A is selected notifies A twice.
                ProductVO oldPVO = xbqVipAdapter.selectedProduct;
                ProductVO newPVO = xbqVipAdapter.selectedProduct = (ProductVO) xbqVipAdapter.getItem(position);
                if (oldPVO != null)
                    xbqVipAdapter.notifyProductChanged(oldPVO);
                xbqVipAdapter.notifyProductChanged(newPVO);
                break;
            }
        }
    }

    public final void onLoadMore(RefreshLayout refreshLayout) {
        MyDocumentActivity activity = (MyDocumentActivity) this.target;
        // The lifecycle scope ends with the activity, which cancels an unfinished load.
        // refreshLayout must really be a SmartRefreshLayout, or the cast inside the lambda throws.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> activity.loadMore((SmartRefreshLayout) refreshLayout, continuation));
    }
}
