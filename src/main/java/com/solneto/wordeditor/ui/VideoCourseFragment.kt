/*
 * Shows a vertical list of video collections fetched from the editor API, under a banner.
 * onViewCreated connects the list to the injected adapter and starts the first load. Each
 * UserInfoChanged event reaching onUserInfoChanged runs the same load again, so the list is
 * refetched whenever user info changes. Every load runs in lifecycleScope and replaces the
 * adapter's whole list.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.solneto.wordeditor.adapter.JinxuanCollectionsAdapter
import com.solneto.wordeditor.databinding.FragmentVideoCourseBinding
import com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration
import com.solneto.xbqsdk.core.event.UserInfoChanged
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionsByTypeDto
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch
import unnamed.CollectionTypes
import unnamed.ItemClickHandler
import unnamed.OfficeEditorApi

@AndroidEntryPoint
class VideoCourseFragment : Hilt_VideoCourseFragment<FragmentVideoCourseBinding>() {
    companion object {
        const val defaultPosition: Int = 0
    }

    @Inject
    lateinit var officeEditorApi: OfficeEditorApi

    @Inject
    lateinit var collectionAdapter: JinxuanCollectionsAdapter

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).run {
            transparentStatusBar()
            statusBarDarkFont(false)
            init()
        }
    }

    override fun useEventBus(): Boolean = true

    /**
     * The handler is delivered on the main thread, so the reload it starts also begins on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(userInfoChanged: UserInfoChanged) {
        loadVideoCollections()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.bannerView.loadBannerAll(requireActivity(), "videoCourseFragment")
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@VideoCourseFragment.context)
            addItemDecoration(LinearSpaceDecoration(8f, RecyclerView.VERTICAL))
            adapter = collectionAdapter
        }
        collectionAdapter.setOnItemClickListener(ItemClickHandler(3, this))

        loadVideoCollections()
    }

    /**
     * Asks for at most 10 collections of the default type with the given name. The coroutine is
     * bound to the fragment's lifecycle scope, so it is cancelled when that lifecycle is
     * destroyed.
     */
    private fun loadVideoCollections() = lifecycleScope.launch {
        officeEditorApi.getCollectionsByType(
            CollectionsByTypeDto(
                type = CollectionTypes.DEFAULT,
                name = "学习视频",
                pageSize = 10
            ),
        ).also {
            if (it.success()) {
                collectionAdapter.run {
                    // The used icon indexes are cleared before the new list is set, so each
                    // successful load starts with an empty set of them.
                    usedIconIndexes.clear()
                    setList(it.data!!)
                }
            } else {
                // On failure the current list stays unchanged and only the returned message is
                // shown.
                ToastUtils.showShort(it.message)
            }
        }
    }
}
