/*
 * Robolectric tests of the video-course screens: the home course buttons and featured list, the
 * courses tab, and the player activity with its play list, recommendations, charge checks, full
 * screen and error handling. `state()` folds what the player shows into one line of the form
 * "title file [rows] recommendationCount". `shows()` waits for that line before asserting, so each
 * test states the whole screen as a single string. `tap()` and `started()` drive rows and read
 * which activity a tap opened.
 */
package com.solneto.wordeditor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.solneto.wordeditor.databinding.ItemCollectionPlayListBinding
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.PlayVideoActivity
import com.solneto.wordeditor.ui.VideoCourseFragment
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection
import com.szwzxx.wordeditor.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServerProcess
import unnamed.UserSession
import unnamed.formatCount

class VideoTest : AppTest() {
    @Before
    fun settings() {
        // `runBlocking` lets the settings call finish before any test body starts, so no test runs
        // while that request is still pending.
        runBlocking { component.authApi.getSettings() }
    }

    /**
     * Only the id is set on the collection, so the id alone picks what the player loads: 999 gives
     * a server error, and 15 gives an empty collection.
     */
    private fun collection(id: Long) = Intent(app, PlayVideoActivity::class.java)
        .putExtra("videoCollection", OfficeVideoCollection().apply { this.id = id })

    /** Title, file, play list rows ("3V*": number, VIP badge, current), recommendation count. */
    private fun PlayVideoActivity.state(): String {
        // A position whose holder is not laid out yet maps to null and prints as "null", so the
        // state cannot match until every row is bound.
        val rows = (0 until playListAdapter.itemCount).map { i ->
            binding.playListRecycler.findViewHolderForAdapterPosition(i)?.run {
                // Each row becomes its number, plus "V" when c is visible, plus "*" when a's
                // background came from `bg_button_rect_primary`. For example, "[1*, 2, 3V, 4V]" is
                // four rows where the first is current and the last two carry the badge.
                with(ItemCollectionPlayListBinding.bind(itemView)) {
                    b.text.toString() + (if (c.visibility == View.VISIBLE) "V" else "") +
                        (if (shadowOf(a.background).createdFromResId == R.drawable.bg_button_rect_primary) "*" else "")
                }
            }
        }
        // Keeps only the last path segment, so ".../201.mp4" becomes "201.mp4". With no data
        // source the value is null and prints as "null".
        val file = binding.videoPlayer.jzDataSource?.currentUrl?.toString()?.substringAfterLast('/')
        // The count is the recommendation adapter's data size, not the number of rows on screen.
        return "${binding.titleText.text} $file $rows ${recommendVideoAdapter.data.size}"
    }

    private fun PlayVideoActivity.shows(expected: String) {
        // Any failure from `waitUntil` is swallowed, so the `assertEquals` below reports the
        // expected and actual strings instead of a bare timeout.
        runCatching { waitUntil { state() == expected } }
        assertEquals(expected, state())
    }

    private fun tap(list: RecyclerView, i: Int) {
        // A row can be clicked only once the recycler has bound a holder at that position. The
        // idle afterwards lets the click's effects land before the caller checks them.
        waitUntil { list.findViewHolderForAdapterPosition(i) != null }
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    /**
     * Simple class name of the next started activity, for example "LoginActivity".
     */
    private fun started() = awaitStarted().component!!.className.substringAfterLast('.')

    @Test
    fun homeCourseButtonsOpenThePlayerOnTheFourHomeCollections() {
        // The activity is only created here, so the fragment callback below fires before start and
        // resume.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // `performClick` returns true when a click listener ran. `early` therefore proves the
        // button was already wired while its tap still started nothing.
        var early = false
        // A tap as soon as the page is made, before the collections come, does nothing.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                if (f is HomeFragment) early = f.binding.btnJichu.performClick()
            }
        }, false)
        val home = controller.start().resume().visible().get().fragments[0] as HomeFragment
        idle()
        assertTrue(early)
        assertNull(nextStarted())
        val buttons = home.binding.run { listOf(btnJichu, btnXingzheng, btnPaiban, btnWenmi) }
        // Retries the first button until a tap starts an activity, which means the collections
        // have arrived.
        waitUntil { buttons[0].performClick(); nextStarted() != null }
        // From here on, each click must start exactly one activity, in the order of the expected
        // titles.
        val opened = buttons.map { it.performClick(); nextStarted()!! }
        val titles = opened.map { it.getParcelableExtra<OfficeVideoCollection>("videoCollection")!!.title }
        assertEquals(listOf("Word基础入门", "行政公文写作", "排版技巧精讲", "文秘必备技能"), titles)
        // The second button's collection opens on its first row, with four rows (the last two with
        // the badge) and six recommendations.
        follow<PlayVideoActivity>(opened[1]).shows("通知的标准格式 201.mp4 [1*, 2, 3V, 4V] 6")
    }

    @Test
    fun aFeaturedVideoShowsItsLearnersAndOpensThePlayerOnIt() {
        val featured = (launch<MainActivity>().get().fragments[0] as HomeFragment).binding.jingxuanRecycler
        // Waiting for position 5 ensures at least six featured rows are bound before row 2 is
        // read.
        waitUntil { featured.findViewHolderForAdapterPosition(5) != null }
        val row = texts(featured.findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals("插入与绘制表格", row[0])
        // The learner text is either four digits or one decimal followed by 万, which are the two
        // forms `formatCount` produces in the last test.
        assertTrue(row[1].matches(Regex("(\\d{4}|\\d+\\.\\d万)人学习过")))
        tap(featured, 2)
        follow<PlayVideoActivity>(awaitStarted()).shows("插入与绘制表格 701.mp4 [1*, 2, 3V] 6")
    }

    @Test
    fun theCoursesTabListsCollectionsReloadsOnLoginAndOpensTheTappedOne() {
        val main = launch<MainActivity>().get()
        // The second bottom-bar child switches to the courses tab, which is `fragments[1]`.
        main.binding.bottomBar.getChildAt(1).performClick()
        val courses = main.fragments[1] as VideoCourseFragment
        val adapter = courses.collectionAdapter
        waitUntil { adapter.data.size == 10 }
        val before = adapter.data.toList()
        assertEquals("文字格式设置", before[0].title)
        loginNewUser()
        // An identity check: after login the adapter holds new objects, which proves a reload,
        // while the titles must stay the same.
        waitUntil { adapter.data[0] !== before[0] }
        assertEquals(before.map { it.title }, adapter.data.map { it.title })
        tap(courses.binding.recyclerView, 2)
        follow<PlayVideoActivity>(awaitStarted()).shows("插入与绘制表格 701.mp4 [1*, 2, 3V] 6")
    }

    @Test
    fun vipItemsPassTheChargeCheckFreeOnesPlayAndBadgesFollowTheLogin() {
        val p = follow<PlayVideoActivity>(collection(1))
        val start = "认识Word界面 101.mp4 [1*, 2, 3V, 4V] 6"
        p.shows(start)
        // Position 2 is the first badged row. Tapping it while logged out opens the login page
        // instead of playing.
        tap(p.binding.playListRecycler, 2)
        assertEquals("LoginActivity", started())
        tap(p.binding.recommendRecycler, p.recommendVideoAdapter.data.indexOfFirst { it.isNeedVip })
        assertEquals("LoginActivity", started())
        // Neither refused tap changed what is playing.
        assertEquals(start, p.state())
        tap(p.binding.playListRecycler, 1)
        p.shows("新建与保存文档 102.mp4 [1, 2*, 3V, 4V] 6")
        // A new user without the feature is sent to `BuyVipActivity` for the badged row.
        val user = loginNewUser()
        tap(p.binding.playListRecycler, 3)
        assertEquals("BuyVipActivity", started())
        StubServerProcess.grantFeature(user, "WORD_EDITOR", 30)
        runBlocking { component.authApi.refreshLogin() }
        // After the grant and `refreshLogin`, the badges disappear while the current row stays on
        // 2.
        p.shows("新建与保存文档 102.mp4 [1, 2*, 3, 4] 6")
        tap(p.binding.playListRecycler, 3)
        p.shows("撤销、重做与查找替换 104.mp4 [1, 2, 3, 4*] 6")
    }

    @Test
    fun withChargingOffNoItemIsVip() {
        // With `IS_CHARGE` set to "0", no row gets a badge, and row 4 plays without starting any
        // other activity.
        UserSession.saveConfigs(UserSession.getConfigs() + ("IS_CHARGE" to "0"))
        val p = follow<PlayVideoActivity>(collection(1))
        p.shows("认识Word界面 101.mp4 [1*, 2, 3, 4] 6")
        tap(p.binding.playListRecycler, 3)
        p.shows("撤销、重做与查找替换 104.mp4 [1, 2, 3, 4*] 6")
        assertNull(nextStarted())
    }

    @Test
    fun aRecommendationPlaysAndReloadsBothLists() {
        val p = follow<PlayVideoActivity>(collection(5))
        p.shows("字体、字号与颜色 501.mp4 [1*, 2, 3V] 6")
        val ids = p.recommendVideoAdapter.data.map { it.id }
        // Picks the first free recommendation from a different collection, so that playing it must
        // replace both lists.
        val i = p.recommendVideoAdapter.data.indexOfFirst { !it.isNeedVip && it.collectionId != 5L }
        val v = p.recommendVideoAdapter.data[i]
        tap(p.binding.recommendRecycler, i)
        // Waits until the play list belongs to the chosen video's collection and the
        // recommendation ids differ from the earlier ones.
        waitUntil { p.playListAdapter.data.all { it.collectionId == v.collectionId } && p.recommendVideoAdapter.data.map { it.id } != ids }
        // Rows are rebuilt from the new data. For example, if v is the second item and the third
        // is VIP, this gives "[1, 2*, 3V]". The expected file is the video id followed by ".mp4".
        val rows = p.playListAdapter.data.mapIndexed { n, w -> "${n + 1}" + (if (w.isNeedVip) "V" else "") + (if (w.id == v.id) "*" else "") }
        p.shows("${v.title} ${v.id}.mp4 $rows 6")
        // The video now playing is no longer offered as a recommendation.
        assertFalse(p.recommendVideoAdapter.data.any { it.id == v.id })
    }

    @Test
    fun backLeavesFullScreenFirst() {
        val p = follow<PlayVideoActivity>(collection(1))
        p.shows("认识Word界面 101.mp4 [1*, 2, 3V, 4V] 6")
        p.binding.videoPlayer.fullscreenButton.performClick()
        assertEquals(Jzvd.SCREEN_FULLSCREEN, p.binding.videoPlayer.screen)
        // The first back only leaves full screen. The second back finishes the activity.
        p.onBackPressed()
        assertEquals(Jzvd.SCREEN_NORMAL, p.binding.videoPlayer.screen)
        assertFalse(p.isFinishing)
        p.onBackPressed()
        assertTrue(p.isFinishing)
    }

    @Test
    fun serverErrorsShowTheirMessage() {
        assertEquals("视频合集不存在", toastOf { follow<PlayVideoActivity>(collection(999)) })
    }

    @Test
    fun aCollectionWithNoVideosYetOpensWithNothingToPlay() {
        val p = follow<PlayVideoActivity>(collection(15))
        // Waits for the log line that reports selected index -1, which appears when there is
        // nothing to select.
        waitUntil { ShadowLog.getLogs().any { "selected index is -1" in it.msg } }
        assertEquals(listOf(0, 0), listOf(p.playListAdapter.itemCount, p.recommendVideoAdapter.itemCount))
        assertNull(p.binding.videoPlayer.jzDataSource)
        assertFalse(p.isFinishing)
    }

    @Test
    fun learnerCountsBelowTenThousandAsTheyAreFromThenInWan() {
        // Below 10,000 the count prints as is. From 10,000 up it is divided by 10,000 and rounded
        // to one decimal: 12,345 gives 1.2万, 19,999 rounds up to 2.0万, and 1,000,676 gives 100.1万.
        val counts = listOf(0L, 9999L, 10_000L, 12_345L, 19_999L, 1_000_676L).map { it.formatCount() }
        assertEquals(listOf("0", "9999", "1.0万", "1.2万", "2.0万", "100.1万"), counts)
    }
}
