/*
 * Drives MainActivity's bottom bar and back handling. Each tab click must move the view pager and
 * leave only that tab's fragment resumed. Back must ask first, staying open on cancel and
 * finishing on confirm.
 */
package com.solneto.wordeditor

import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.MineFragment
import com.solneto.wordeditor.ui.TemplatesFragment
import com.solneto.wordeditor.ui.VideoCourseFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class MainScreenTest : AppTest() {
    /** The server's settings read as WelcomeActivity reads them first. */
    @Before
    fun startLikeTheApp() {
        runBlocking { component.authApi.getSettings() }
    }

    @Test
    fun bottomBarTabsSwitchThePages() {
        val main = launch<MainActivity>().get()
        val bar = main.binding.bottomBar
        // The bar's children carry the four labels in page order, so child index i, pager item i
        // and pages[i] all name the same tab.
        assertEquals(listOf("首页", "教程", "模版", "我的"), texts(bar))
        val pages = listOf(HomeFragment::class, VideoCourseFragment::class, TemplatesFragment::class, MineFragment::class)
        assertTrue(main.fragments[0].isResumed)
        // Tabs are visited out of order and end on 0, so every switch must also stop the page
        // resumed before it; the filter then finds exactly one resumed fragment.
        for (tab in listOf(2, 1, 3, 0)) {
            bar.getChildAt(tab).performClick()
            idle()
            assertEquals(tab, main.binding.viewPager.currentItem)
            val shown = main.fragments.filter { it.isResumed }
            assertEquals(listOf(pages[tab]), shown.map { it::class })
        }
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = launch<MainActivity>().get()
        val decor = main.window.decorView
        main.onBackPressed()
        // The prompt is polled for in the decor view's texts, not asserted directly, and
        // cancelling must remove it while the activity keeps running.
        waitUntil { "确定要退出应用？" in texts(decor) }
        viewWithText(decor, "再看看")!!.performClick()
        waitUntil { "确定要退出应用？" !in texts(decor) }
        assertFalse(main.isFinishing)

        // A second back press must show the prompt again, so the question is asked on each press,
        // not once per activity.
        main.onBackPressed()
        waitUntil { viewWithText(decor, "退出") != null }
        viewWithText(decor, "退出")!!.performClick()
        waitUntil { main.isFinishing }
    }
}
