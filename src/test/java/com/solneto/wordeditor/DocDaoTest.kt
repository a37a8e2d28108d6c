package com.solneto.wordeditor

import com.solneto.wordeditor.bean.viewmodel.MyDocumentViewModel
import com.solneto.wordeditor.db.entity.DocBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** The documents table through the app's own DocDao on the component's database. */
class DocDaoTest : AppTest() {
    private fun doc(n: Int) = DocBean().apply {
        title = "d$n"
        path = "/docs/d$n.html"
        docxPath = "/docs/d$n.docx"
        createTime = 1_000L + n
    }

    @Test
    fun documentsAreInsertedPagedInOrderUpdatedAndDeleted() = runBlocking {
        val db = component.docDatabase
        val dao = db.docDao()
        val docs = (1..25).map { doc(it).also { d -> dao.insert(d) } }

        val model = MyDocumentViewModel(db)
        val first = model.findFirstPage()
        assertEquals((1..20).map { "d$it" }, first.map { it.title })
        // The next page as MyDocumentActivity.loadMore asks for it; then the end.
        assertEquals((21..25).map { "d$it" }, dao.queryPage(model.pageSize, 20).map { it.title })
        assertEquals(emptyList<DocBean>(), dao.queryPage(model.pageSize, 40))

        // The inserted object itself is updated and deleted, as the editor's new document is
        // later shared or deleted from the list.
        val top = docs.last().apply { docxPath = "/docs/d25_real.docx" }
        dao.update(top)
        assertEquals(listOf("/docs/d24.docx", "/docs/d25_real.docx"), dao.queryPage(2, 23).map { it.docxPath })

        dao.delete(top)
        assertEquals(listOf("d24"), dao.queryPage(1, 23).map { it.title })
        assertEquals(24, dao.queryPage(100, 0).size)
    }
}
