/*
 * Builds the home screen: a two-column template grid, a vertical list of featured videos, and
 * buttons that open files, create or list documents, play course videos and switch screens. In
 * onViewCreated the video list is filled from a network call and the grid from four shuffled
 * images in the jianli assets folder, then the view model's init runs. The four course buttons
 * read the view model's collections by index, so they do nothing until that many entries exist.
 * Most actions pass through runWithAdVideo, requestStoragePermission or runIfChargedFragment
 * before the target screen starts.
 */
package com.solneto.wordeditor.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.gyf.immersionbar.ImmersionBar
import com.solneto.wordeditor.MainActivity
import com.solneto.wordeditor.adapter.HomeJingxuanVideoAdapter
import com.solneto.wordeditor.adapter.TemplateAdapter
import com.solneto.wordeditor.bean.viewmodel.HomeViewModel
import com.solneto.wordeditor.databinding.FragmentHomeBinding
import com.solneto.wordeditor.db.DocDatabase
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import com.solneto.wordeditor.ui.filechooser.FileChooserActivity
import com.solneto.wordeditor.ui.filechooser.mediastore.FileTypeEnum
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.requestStoragePermission
import com.solneto.wordeditor.utils.runIfChargedFragment
import com.solneto.wordeditor.vip.FeatureEnum
import com.solneto.xbqsdk.component.recyleview.GridSpaceDecoration
import com.solneto.xbqsdk.component.recyleview.LinearSpaceDecoration
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.net.officeeditor.dto.VideosByTypeDto
import java.util.Random
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.ActivityResultStarter
import unnamed.FileChosenCallback
import unnamed.ImportanceEnum
import unnamed.OfficeEditorApi
import unnamed.StaticCache
import unnamed.TemplateItemClickListener
import unnamed.runWithAdVideo
import unnamed.safeClick

class HomeFragment : Hilt_HomeFragment<FragmentHomeBinding>() {

    @Inject
    lateinit var templateAdapter: TemplateAdapter

    @Inject
    lateinit var officeEditorApi: OfficeEditorApi
    private val viewModel by viewModels<HomeViewModel>()

    @Inject
    lateinit var homeJingxuanVideoAdapter: HomeJingxuanVideoAdapter

    @Inject
    lateinit var db: DocDatabase

    /**
     * Runs on every resume so the transparent status bar with dark icons is applied again each
     * time the screen returns. The title bar gets top padding equal to the status bar height, so
     * its content is not drawn under the bar.
     */
    override fun onResume() {
        super.onResume()
        //设置沉浸式状态栏
        ImmersionBar.with(this).run {
            transparentStatusBar()
            statusBarDarkFont(true)
            binding.titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
            init()
        }
    }

    companion object {
        const val initialIndex = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.versionText.text = AppUtils.getAppName()
        binding.run {
            templateRecycler.run {
                // Two columns, so the four templates set at the end of onViewCreated fill two
                // rows.
                layoutManager = GridLayoutManager(this@HomeFragment.context, 2)
                addItemDecoration(
                    GridSpaceDecoration(
                        2,
                        8f
                    )
                )

                adapter = templateAdapter
            }

            templateAdapter.setOnItemClickListener(TemplateItemClickListener(this@HomeFragment))


            jingxuanRecycler.run {
                layoutManager = LinearLayoutManager(this@HomeFragment.context)
                addItemDecoration(LinearSpaceDecoration(4f, LinearLayout.VERTICAL))

                adapter = homeJingxuanVideoAdapter
            }
            // The click only records the position. JingxuanVideoClickAction looks the item up and
            // opens the player, and it is wrapped in runWithAdVideo instead of starting playback
            // directly.
            homeJingxuanVideoAdapter.setOnItemClickListener { _, _, position ->
                runWithAdVideo(
                    JingxuanVideoClickAction(
                        this@HomeFragment,
                        position
                    )
                )
            }


            btnOpenDocument.safeClick {
                // The permission request comes before the charge check here. The new-document
                // button below uses the reverse order.
                requestStoragePermission("存储权限： 用于读取sd卡中的word文档") {
                    runIfChargedFragment("openDocument", StageEnum.new_doc) {
                        val activity = requireActivity()
                        val intent = Intent(activity, FileChooserActivity::class.java)
                        // Limits the chooser to the Docx type by passing the enum's name as a
                        // string. The chosen file comes back through FileChosenCallback.
                        intent.putExtra("EXTRA_FILE_TYPE", FileTypeEnum.Docx.name)
                        ActivityResultStarter.startActivityForResult(activity, intent, FileChosenCallback())
                    }
                }
            }
            btnJichu.safeClick {
                // Uses index 0 of collections. getOrNull makes the tap a no-op when fewer entries
                // are loaded. The next three buttons use indexes 1, 2 and 3 in the same way.
                runWithAdVideo { viewModel.collections.getOrNull(0)?.let { it1 -> PlayVideoActivity.Launcher.start(it1) } }
            }
            btnXingzheng.safeClick {
                runWithAdVideo { viewModel.collections.getOrNull(1)?.let { it1 -> PlayVideoActivity.Launcher.start(it1) } }
            }
            btnPaiban.safeClick {
                runWithAdVideo { viewModel.collections.getOrNull(2)?.let { it1 -> PlayVideoActivity.Launcher.start(it1) } }
            }
            btnWenmi.safeClick {
                runWithAdVideo { viewModel.collections.getOrNull(3)?.let { it1 -> PlayVideoActivity.Launcher.start(it1) } }
            }

            btnShortcutKey.safeClick {
                ActivityUtils.startActivity(ShortcutKeyActivity::class.java)
            }
            btnViewMoreTemplates.safeClick {
                // Selects bottom bar index 2 on the host. The nullable cast gives null when the
                // fragment is detached, and then nothing happens.
                val activity = activity as MainActivity?
                activity?.binding?.bottomBar?.setSelectedIndex(2)
            }

            btnNewDocument.safeClick {
                runIfChargedFragment("newDocument", StageEnum.new_doc) {
                    requestStoragePermission(
                        "存储权限： 用于将文档及数据保存到sd卡中，避免因清除缓存而导致数据丢失"
                    ) {
                        ActivityUtils.startActivity(RichEditorActivity::class.java)
                    }
                }
            }

            btnMyDocument.safeClick {
                runWithAdVideo {
                    requestStoragePermission(
                        "存储权限： 用于读取用户保存到sd卡中的文档"
                    ) {
                        val feature = FeatureEnum.WORD_EDITOR.name
                        val notCharge = !StaticCache.getConfigBoolean(SysConfigEnum.IS_CHARGE)
                        // Opens the list at once when the user holds the WORD_EDITOR feature or
                        // IS_CHARGE is false. The non-short-circuit `or` evaluates both checks.
                        if (StaticCache.hasPermFeature(feature) or notCharge) {
                            ActivityUtils.startActivity(MyDocumentActivity::class.java)
                        } else {
                            lifecycleScope.launch {
                                // The query result is used only to test for emptiness. If any
                                // saved document comes back, the list opens without a charge
                                // check; otherwise runIfChargedFragment gates it.
                                val list = db.docDao().queryPage(1, 0)
                                //有文档
                                if (list.isNotEmpty()) {
                                    ActivityUtils.startActivity(MyDocumentActivity::class.java)
                                } else {
                                    //没文档
                                    runIfChargedFragment("myDocuments", StageEnum.new_doc) {
                                        ActivityUtils.startActivity(MyDocumentActivity::class.java)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }

        lifecycleScope.launch {
            // On success the returned videos replace the adapter's data; on failure the server
            // message is shown as a toast. resp.data!! throws if a successful response has null
            // data.
            val resp = officeEditorApi.getVideosByType(VideosByTypeDto(ImportanceEnum.HIGH, "学习视频", 6))
            if (resp.success()) {
                homeJingxuanVideoAdapter.setList(resp.data!!)
            } else {
                ToastUtils.showShort(resp.message)
            }
        }

        val dirName = "jianli"
        val list = mutableListOf<String>()
        // Keeps only names ending in .jpg. If the folder is missing, the list stays empty.
        context?.assets?.list(dirName)?.let {
            for (name in it) {
                if (name.endsWith(".jpg")) {
                    list.add(name)
                }
            }
        }
        // The seed is the package name's hash, so every launch of the same app gives the same
        // order and the same four templates.
        list.shuffle(Random(requireContext().packageName.hashCode().toLong()))
        // subList(0, 4) throws IndexOutOfBoundsException when fewer than four .jpg files exist.
        // The adapter receives a view backed by list.
        templateAdapter.setList(list.subList(0, 4))
        viewModel.init()
    }


}
