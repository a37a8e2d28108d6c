/*
 * Hosts the app's four top-level tabs: a bottom bar drives a ViewPager2 whose pages come from a
 * list of fragments. Each fragment is appended right next to its bottom-bar entry, so the list
 * index and the tab index stay equal, and the bar's listener passes that index straight to the
 * pager. Back press opens a confirmation dialog instead of leaving at once.
 */
package com.solneto.wordeditor

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityMainBinding
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.MineFragment
import com.solneto.wordeditor.ui.TemplatesFragment
import com.solneto.wordeditor.ui.VideoCourseFragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : BaseActivity<ActivityMainBinding>() {

    companion object {
        /**
         * This is the tab shown at start; 0 is the first pair added in onCreate, HomeFragment.
         */
        const val initialTab = 0
    }

    /**
     * The list is filled in onCreate before the adapter is attached, and the adapter reads it by
     * position, so its order must match the bottom bar's order.
     */
    val fragments = arrayListOf<Fragment>()

    private fun confirmExit(dialog: MessageDialog) {
        dialog.dismiss()
        // This calls super directly, bypassing the override below; going through the override
        // would only open the dialog again.
        super.onBackPressed()
    }

    /**
     * The dialog cannot be cancelled, so the activity closes only through the exit button that
     * calls confirmExit.
     */
    override fun onBackPressed() {
        // 显示对话框
        MessageDialog.build()
            .setTitle("提示")
            .setMessage("确定要退出应用？")
            .setOkButton("再看看") { dialog, _ -> false }
            .setCancelButton("退出") { dialog, _ ->
                confirmExit(dialog)
                // In DialogX, returning false from a button handler does not hold the dialog open;
                // the OK handler also returns false.
                false
            }
            .setCancelable(false)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Makes the bars transparent and uses dark status-bar text so it stays readable over light
        // content; init applies both settings.
        ImmersionBar.with(this).run {
            transparentBar()
            statusBarDarkFont(true)
            init()
        }

        //创建各个Fragment
        fragments.add(HomeFragment())
        binding.bottomBar.add("首页", R.drawable.ic_tab_home)

        fragments.add(VideoCourseFragment())
        binding.bottomBar.add("教程", R.drawable.ic_tab_video_course)

        fragments.add(TemplatesFragment())
        binding.bottomBar.add("模版", R.drawable.ic_tab_page_template)

        fragments.add(MineFragment())
        binding.bottomBar.add("我的", R.drawable.ic_tab_me)

        // Swiping is turned off, so pages change only through the bottom bar.
        binding.viewPager.isUserInputEnabled = false
        // The limit equals the page count, 4, so every page stays created while the user switches
        // tabs.
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // Returns the existing instance from the list rather than building a new fragment.
            override fun createFragment(position: Int): Fragment = fragments[position]
            override fun getItemCount(): Int = fragments.size
        }

        // Passing false jumps to the page without the scroll animation.
        binding.bottomBar.onItemSelectedListener = { _, index ->
            binding.viewPager.setCurrentItem(index, false)
        }

        //选中首页Tab
        binding.bottomBar.selectedIndex = initialTab
    }
}
