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
    fun documentsAreInsertedPagedNewestFirstUpdatedAndDeleted() = runBlocking {
        val db = component.docDatabase
        val dao = db.docDao()
        val ids = (1..25).map { dao.insert(doc(it)) }
        assertEquals(25, ids.toSet().size)

        val model = MyDocumentViewModel(db)
        val first = model.findFirstPage()
        assertEquals((25 downTo 6).map { "d$it" }, first.map { it.title })
        // The next page as MyDocumentActivity.loadMore asks for it; then the end.
        assertEquals((5 downTo 1).map { "d$it" }, dao.queryPage(model.pageSize, 20).map { it.title })
        assertEquals(emptyList<DocBean>(), dao.queryPage(model.pageSize, 40))

        val top = first[0].apply { docxPath = "/docs/d25_real.docx" }
        dao.update(top)
        assertEquals(listOf("/docs/d25_real.docx", "/docs/d24.docx"), dao.queryPage(2, 0).map { it.docxPath })

        dao.delete(top)
        assertEquals(listOf("d24"), dao.queryPage(1, 0).map { it.title })
        assertEquals(24, dao.queryPage(100, 0).size)
    }
}
