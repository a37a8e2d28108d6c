/*
 * Reads the first page of documents through the DocDatabase DAO and resets the paging counters to
 * page 0.
 */
package com.solneto.wordeditor.bean.viewmodel

import androidx.lifecycle.ViewModel
import com.solneto.wordeditor.db.DocDatabase
import com.solneto.wordeditor.db.entity.DocBean

class MyDocumentViewModel(val db: DocDatabase) : ViewModel() {
    val pageSize = 20
    var page = 0
    var offset = 0

    suspend fun findFirstPage(): List<DocBean> {
        page = 0
        // The offset is pageSize × page, so here it is 20 × 0 = 0.
        offset = pageSize * page
        return db.docDao().queryPage(pageSize, offset)
    }
}
