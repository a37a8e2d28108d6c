/*
 * Plays an office video and shows the playlist of its collection and a grid of recommended videos.
 * The page opens either with a video (extra "video") or with a collection (extra
 * "videoCollection"). onCreate sets up both lists, then either selects the given video or loads
 * the collection; loading the collection plays its first item when no video was given. selectVideo
 * plays a video and reloads both lists in separate coroutines, while playVideo only restarts the
 * player and moves the highlight in the playlist. Items that need VIP run through runIfCharged
 * first, and user-info events refresh the VIP logos in the playlist.
 */
package com.solneto.wordeditor.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.adapter.CollectionPlayListAdapter
import com.solneto.wordeditor.adapter.RecommendVideoAdapter
import com.solneto.wordeditor.databinding.ActivityPlayVideoBinding
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.runIfCharged
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.component.recyleview.GridSpaceDecoration
import com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration
import com.solneto.xbqsdk.core.event.UserInfoChanged
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionVideosDto
import com.solneto.xbqsdk.net.officeeditor.dto.RelatedRecommendVideosDto
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ChargeConfig
import unnamed.OfficeEditorApi
import unnamed.RecommendConfig
import unnamed.setOnClickAction

/**
 * 视频播放页
 */
@AndroidEntryPoint
class PlayVideoActivity : Hilt_PlayVideoActivity<ActivityPlayVideoBinding>() {

    @Inject
    lateinit var officeEditorApi: OfficeEditorApi

    /**
     * Set from the intent, by selectVideo, or to the collection's first item; null means the page
     * opened from a collection alone, which loadCollectionsVideos checks before auto-playing.
     */
    private var currentVideo: OfficeVideo? = null

    /**
     * Read from the intent and used only when no video was passed.
     */
    private var videoCollection: OfficeVideoCollection? = null

    @Inject
    lateinit var playListAdapter: CollectionPlayListAdapter

    @Inject
    lateinit var recommendVideoAdapter: RecommendVideoAdapter

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * The logo shows only when charging is switched on and the user lacks the WORD_EDITOR feature;
     * every row may change, so the whole list is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(event: UserInfoChanged) {
        playListAdapter.run {
            showVipLogo = ChargeConfig.isSysConfigOn(SysConfigEnum.IS_CHARGE)
                    && !ChargeConfig.hasFeature(FeatureEnum.WORD_EDITOR.name)
            notifyDataSetChanged()
        }
    }

    override fun useEventBus() = true

    override fun onPause() {
        super.onPause()
        // Releasing all players stops playback while the page is not in the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // A true result means the player consumed the back press, so the page stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Playlist taps only switch playback; the playlist and recommendations are not reloaded. A
     * VIP-only video plays only if runIfCharged invokes the block.
     */
    private fun onPlayListItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val video = playListAdapter.getItem(position) as OfficeVideo
        if (video.isNeedVip) {
            runIfCharged(this, "videoItemClick",  StageEnum.others){
                playVideo(video)
            }
        } else {
            playVideo(video)
        }
    }

    /**
     * Recommended taps go through selectVideo, so the playlist is replaced by the tapped video's
     * collection.
     */
    fun onRecommendItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val video = recommendVideoAdapter.getItem(position) as OfficeVideo
        if (video.isNeedVip) {
            runIfCharged(this, "recommendVideoItemClick", StageEnum.others) {
                selectVideo(video)
            }
        } else {
            selectVideo(video)
        }
    }

    /**
     * 选中视频：播放并重新加载所在合集和推荐视频
     */
    private fun selectVideo(video: OfficeVideo) {
        // This must be set before the loads start, so the collection load sees a non-null value
        // and skips its auto-play.
        currentVideo = video
        playVideo(video)

        // 重新获取视频列表
        val collectionId = video.collectionId
        // The two loads run as independent coroutines, so either list may update first.
        lifecycleScope.launch {
            loadCollectionsVideos(collectionId)
        }
        // 重新获取推荐视频
        lifecycleScope.launch {
            loadRecommendVideos(video)
        }

        // 刷新视频标题
        binding.titleText.text = video.title
    }

    /**
     * 播放视频
     */
    private fun playVideo(video: OfficeVideo) {
        val videoPlayer = binding.videoPlayer
        // The player is set up again on each call, then the poster is loaded and playback starts.
        videoPlayer.setUp(video.url, video.title)
        Glide.with(this).load(Uri.parse(video.thumbnail)).into(videoPlayer.posterImageView)
        videoPlayer.startVideoAfterPreloading()

        playListAdapter.run {
            // Inside run, currentVideo resolves to the adapter's own property, not the activity's.
            // The old and new rows are refreshed so that only the playing item is highlighted; the
            // activity's currentVideo is left unchanged here.
            val oldVideo = currentVideo
            currentVideo = video
            oldVideo?.let { refreshItem(oldVideo) }
            refreshItem(video)
        }

        // 刷新视频标题
        binding.titleText.text = video.title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            statusBarColor(R.color.bg)
            statusBarDarkFont(true)
            init()
        }
        // Launcher only supplies "videoCollection"; the "video" extra comes from other callers.
        currentVideo = intent.getParcelableExtra("video")
        videoCollection = intent.getParcelableExtra("videoCollection")
        binding.btnBack.setOnClickAction {
            finish()
        }
        binding.playListRecycler.run {
            adapter = playListAdapter
            layoutManager = LinearLayoutManager(this@PlayVideoActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(LinearSpaceDecoration(8f, RecyclerView.HORIZONTAL))
        }
        playListAdapter.setOnItemClickListener { adapter, view, position ->
            onPlayListItemClick(adapter, view, position)
        }

        binding.recommendRecycler.run {
            adapter = recommendVideoAdapter
            layoutManager = GridLayoutManager(this@PlayVideoActivity, 2)
            addItemDecoration(GridSpaceDecoration(2, 8f))
        }
        recommendVideoAdapter.setOnItemClickListener { adapter, view, position ->
            onRecommendItemClick(adapter, view, position)
        }

        // 初始视频
        val video = currentVideo
        // With a video, both lists load from it. With only a collection, the playlist loads and
        // then plays its first item. With neither, nothing loads.
        if (video != null) {
            selectVideo(video)
        } else {
            videoCollection?.let { collection ->
                lifecycleScope.launch {
                    loadCollectionsVideos(collection.id)
                }
            }
        }
        // The bottom bar is bound with this page's tag "playvideo".
        binding.bottomBar.bindHome(this, "playvideo")
    }

    /**
     * 加载视频合集列表
     */
    private suspend fun loadCollectionsVideos(videoCollectionId: Long) {
        // When the call succeeds, data must be non-null, or the !! calls throw. An empty list plays
        // nothing.
        val data = officeEditorApi.getCollectionVideos(CollectionVideosDto(videoCollectionId))
        if (data.success()) {
            // 判断是否统一进行充值
            data.data!!.forEach {
                // needVip stays true only while the IS_CHARGE config is on. For example, a video
                // with needVip true becomes free when charging is off.
                it.needVip = it.needVip && ChargeConfig.isSysConfigOn(SysConfigEnum.IS_CHARGE)
            }
            playListAdapter.setList(data.data!!)
            // Only reached when the page opened from a collection: plays the first item, if any, and
            // loads recommendations for it.
            if (currentVideo == null && data.data!!.isNotEmpty()) {
                currentVideo = data.data!!.first()
                playVideo(currentVideo!!)
                lifecycleScope.launch {
                    loadRecommendVideos(currentVideo!!)
                }
            }
            // 滚动到当前视频位置
            val selectedIndex = playListAdapter.data.indexOfFirst { it.id == playListAdapter.currentVideo?.id }
            if (selectedIndex != -1) {
                binding.playListRecycler.scrollToPosition(selectedIndex)
            } else {
                LogUtils.d("selected index is -1")
            }
        } else {
            // On failure the server message is shown and the current lists stay as they were.
            ToastUtils.showShort(data.message)
        }
    }

    /**
     * 加载推荐视频
     */
    private suspend fun loadRecommendVideos(video: OfficeVideo) {
        val data = officeEditorApi.getRecommendVideos(
            RelatedRecommendVideosDto(
                RecommendConfig.categoryId,
                video.id,
                6
            )
        )
        if (data.success()) {
            // The grid is replaced with the new results on each success.
            recommendVideoAdapter.setList(data.data!!)
        } else {
            ToastUtils.showShort(data.message)
        }
    }

    /**
     * This opens the page with a collection only, so playback starts at the collection's first
     * video.
     */
    object Launcher {
        fun start(videoCollection: OfficeVideoCollection) {
            val bundle = Bundle()
            bundle.putParcelable("videoCollection", videoCollection)
            ActivityUtils.startActivity(bundle, PlayVideoActivity::class.java)
        }
    }
}
