/*
 * Hosts the login and registration pages in a ViewPager2 that changes page only from code, not by
 * swiping. The order in which pages are added fixes the indexes other code relies on: 0 is login
 * and 1 is register. The login page's register button and the back handling both use these
 * indexes.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityLoginBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity<ActivityLoginBinding>() {
    val fragments = ArrayList<Fragment>()

    companion object {
        const val loginActivityCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.white)
            statusBarDarkFont(true)
            init()
        }

        fragments.add(LoginFragment())
        fragments.add(RegisterFragment())

        binding.viewPager.apply {
            // With swiping off, buttons and back are the only ways to move between pages.
            isUserInputEnabled = false
            // This equals the page count (2), so both pages stay alive when switching between
            // them.
            offscreenPageLimit = fragments.size
            adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getItemCount(): Int {
                    return fragments.size
                }
            }
        }
    }

    // Back on the register page returns to the login page; otherwise back is ignored
    override fun onBackPressed() {
        val currentItem = binding.viewPager.currentItem
        if (currentItem == 1) {
            binding.viewPager.setCurrentItem(0, true)
        }
    }
}
