/*
 * Launches MainActivity and MyDocumentActivity on the shared test component and checks with
 * assertSame that each screen holds the very database, API and converter objects the component
 * provides. It then waits until the screens' view models and adapters have filled. The settings
 * call and the inserted record come before each launch, so the screen finds them when it starts.
 */
package com.solneto.wordeditor

import androidx.lifecycle.ViewModelProvider
import com.solneto.wordeditor.bean.viewmodel.HomeViewModel
import com.solneto.wordeditor.bean.viewmodel.MyDocumentViewModel
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.ui.HomeFragment
import com.solneto.wordeditor.ui.MyDocumentActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** MyApp's component fills the @Inject fields and view models of the app's screens. */
class InjectionTest : AppTest() {
    @Test
    fun homeTabGetsTheComponentsServicesAdaptersAndViewModel() {
        runBlocking { component.authApi.getSettings() } // as the start does
        val main = launch<MainActivity>().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertSame(component.officeEditorApi, home.officeEditorApi)
        assertSame(component.docDatabase, home.db)
        assertSame(home.templateAdapter, home.binding.templateRecycler.adapter)
        // The home tab's template adapter holds exactly four entries, the same count TemplatesTest
        // expects from the home screen.
        assertEquals(4, home.templateAdapter.data.size)
        // ViewModelProvider on the fragment returns the fragment's own stored HomeViewModel, so
        // the check reads the instance the screen uses. Its collections and the video adapter are
        // waited for instead of asserted at once.
        val model = ViewModelProvider(home)[HomeViewModel::class.java]
        waitUntil { model.collections.size == 4 && home.homeJingxuanVideoAdapter.data.isNotEmpty() }
    }

    @Test
    fun myDocumentsGetsTheComponentsDatabaseConverterAndViewModel() {
        runBlocking { component.docDatabase.docDao().insert(DocBean().apply { title = "saved" }) }
        val activity = launch<MyDocumentActivity>().get()
        assertSame(component.docDatabase, activity.db)
        assertSame(component.docConvert, activity.docConvert)
        assertSame(component.docDatabase, ViewModelProvider(activity)[MyDocumentViewModel::class.java].db)
        // The list must show exactly the one inserted title, so this passes only when the database
        // starts each test empty.
        waitUntil { activity.adapter.data.map { it.title } == listOf("saved") }
    }
}
