// Stand-in for the maker's SDK video-course requests (com.solneto.xbqsdk.net.officeeditor.dto).
package com.solneto.xbqsdk.net.officeeditor.dto

import unnamed.CollectionType
import unnamed.ImportanceEnum

/**
 * Collections of one type and tab, at most [pageSize] of them. Callers name the arguments either
 * (collectionType, tabName, top) or (type, name, pageSize); both mean the same.
 */
class CollectionsByTypeDto(
    collectionType: CollectionType? = null,
    tabName: String? = null,
    top: Int? = null,
    type: CollectionType? = null,
    name: String? = null,
    pageSize: Int? = null,
) {
    val type: CollectionType = collectionType ?: type ?: CollectionType.DEFAULT
    val name: String? = tabName ?: name
    val pageSize: Int = top ?: pageSize ?: 10
}

/** Up to [count] videos of one importance in the category named [categoryName]. */
class VideosByTypeDto(val importance: ImportanceEnum, val categoryName: String, val count: Int)

class CollectionVideosDto(val collectionId: Long)

/** Up to [count] videos of category [categoryId] to recommend beside video [videoId]. */
class RelatedRecommendVideosDto(val categoryId: Long, val videoId: Long, val count: Int)
