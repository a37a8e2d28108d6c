/*
 * Suspending video-tutorial queries. Each takes its own dto and returns a DataResponse list, and
 * OfficeEditorApiImpl serves them from the app server.
 */
package unnamed

import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionVideosDto
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionsByTypeDto
import com.solneto.xbqsdk.net.officeeditor.dto.RelatedRecommendVideosDto
import com.solneto.xbqsdk.net.officeeditor.dto.VideosByTypeDto
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection

/**
 * 视频教程 API：合集、按类型的视频、合集内视频、相关推荐。
 */
interface OfficeEditorApi {
    /**
     * Returns collection records, not their videos. getCollectionVideos lists the videos inside
     * one collection.
     */
    suspend fun getCollectionsByType(dto: CollectionsByTypeDto): DataResponse<List<OfficeVideoCollection>>

    suspend fun getVideosByType(dto: VideosByTypeDto): DataResponse<List<OfficeVideo>>

    suspend fun getCollectionVideos(dto: CollectionVideosDto): DataResponse<List<OfficeVideo>>

    suspend fun getRecommendVideos(dto: RelatedRecommendVideosDto): DataResponse<List<OfficeVideo>>
}
