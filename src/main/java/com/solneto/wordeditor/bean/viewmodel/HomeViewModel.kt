/*
 * Fetches the top four HOME-type video collections from OfficeEditorApi when init is called and
 * stores them in a plain field. The request runs in viewModelScope, so it is cancelled along with
 * the ViewModel.
 */
package com.solneto.wordeditor.bean.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionsByTypeDto
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection
import kotlinx.coroutines.launch
import unnamed.CollectionType
import unnamed.OfficeEditorApi

class HomeViewModel(private val officeEditorApi: OfficeEditorApi) : ViewModel() {
    /**
     * Starts empty and is not observable, so callers must read it only after init's coroutine has
     * finished.
     */
    var collections: List<OfficeVideoCollection> = emptyList()
    fun init() {
        viewModelScope.launch {
            val response = officeEditorApi.getCollectionsByType(
                CollectionsByTypeDto(
                    collectionType = CollectionType.HOME,
                    tabName = "首页4个",
                    top = 4
                )
            )
            if (response.success()) {
                collections = response.data!!
            } else {
                // On failure the server message is shown as a toast, and any earlier list is
                // replaced with an empty one.
                ToastUtils.showShort(response.message)
                collections = emptyList()
            }
        }
    }
}
