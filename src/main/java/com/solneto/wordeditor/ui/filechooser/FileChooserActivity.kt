/*
 * Hosts three file-source pages in a ViewPager2 that changes page only through tab selection, and
 * hands the chosen file back to the caller. onCreate must read the file type from the intent
 * before any page is built, because each page is created lazily from that type. Without the extra,
 * the screen closes at once. The pages call returnResult, which sets RESULT_OK with the File and
 * finishes.
 */
package com.solneto.wordeditor.ui.filechooser

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.solneto.wordeditor.databinding.ActivityFileChooserBinding
import com.solneto.wordeditor.ui.filechooser.mediastore.FileTypeEnum
import com.solneto.wordeditor.ui.filechooser.mediastore.MediaStoreFile
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class FileChooserActivity : Hilt_FileChooserActivity<ActivityFileChooserBinding>() {

    private var fileType: FileTypeEnum? = null    // 需要检索的文件类型

    /**
     * Evaluated when onCreate adds it to fragments, after fileType is known to be non-null;
     * touching it earlier would throw.
     */
    private val contentFragment by lazy {
        MediaStoreFileFragment.newInstance(fileType!!)
    }

    private val storageFragment by lazy {
        StorageFileFragment.newInstance(fileType!!)
    }

    private val wxQQFilesFragment by lazy {
        WxQQFilesFragment.newInstance(fileType!!)
    }

    /**
     * Page order comes from the order of adding, and tab position N selects fragments[N], so tabs
     * must follow the same order.
     */
    private val fragments = ArrayList<Fragment>()

    override fun useEventBus(): Boolean = true

    /**
     * The File goes in as a Serializable extra under EXTRA_RESULT_FILE.
     */
    fun returnResult(file: File) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT_FILE, file))
        finish()
    }

    // region system

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).transparentStatusBar().init()
        // valueOf throws for a string that is not an enum constant name; only a missing extra
        // reaches the null branch below.
        fileType = intent.getStringExtra(EXTRA_FILE_TYPE)?.let {
            FileTypeEnum.valueOf(it)
        }
        if (null == fileType) {
            finish()
            return
        }
        binding.btnBack.setOnClickListener {
            finish()
        }

        // ViewPager
        fragments.add(contentFragment)
        fragments.add(wxQQFilesFragment)
        fragments.add(storageFragment)
        binding.viewPager.apply {
            isUserInputEnabled = false  // 禁止左右滑动切换页面
            // Keeps every page alive off-screen, so switching tabs does not rebuild a page or lose
            // its list.
            offscreenPageLimit = fragments.size
            adapter = object : FragmentStateAdapter(this@FileChooserActivity) {
                override fun createFragment(position: Int): Fragment {
                    // Returns the instances already held in fragments rather than building new
                    // ones.
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }
        }
        // Because swiping is turned off above, this listener is the only way the shown page
        // changes.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    binding.viewPager.currentItem = it.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileRecevied(file: File) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExtFileRecevied(file: ExtFile) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContentResolveFileRecevied(file: MediaStoreFile) {
        val file0 = File(file.filePath)
    }
    // endregion

    companion object {
        /**
         * The extra must hold a FileTypeEnum constant name, since onCreate converts it with
         * valueOf.
         */
        private const val EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE"
        private const val EXTRA_RESULT_FILE = "EXTRA_RESULT_FILE"

        const val defaultIndex = 0
    }
}
