/*
 * Implements each video-tutorial query as one POST of its dto to an officeeditor path through the
 * SDK's ApiClient. The element type passed to post decides how the reply's data is parsed.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiClient
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionVideosDto
import com.solneto.xbqsdk.net.officeeditor.dto.CollectionsByTypeDto
import com.solneto.xbqsdk.net.officeeditor.dto.RelatedRecommendVideosDto
import com.solneto.xbqsdk.net.officeeditor.dto.VideosByTypeDto
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection

/** OfficeEditorApi on the app server. */
class OfficeEditorApiImpl : OfficeEditorApi {
    /**
     * Each method makes a single request with no retry or caching here, so a caller that reloads
     * sends a new POST. The session token is read again on every call.
     */
    override suspend fun getCollectionsByType(dto: CollectionsByTypeDto): DataResponse<List<OfficeVideoCollection>> =
        ApiClient.post<List<OfficeVideoCollection>>("officeeditor/collections", dto, UserSession.getToken())

    /**
     * The by-type, collection and recommend calls all parse into the same OfficeVideo list type
     * and differ only in path and dto.
     */
    override suspend fun getVideosByType(dto: VideosByTypeDto): DataResponse<List<OfficeVideo>> =
        ApiClient.post<List<OfficeVideo>>("officeeditor/videos/by-type", dto, UserSession.getToken())

    override suspend fun getCollectionVideos(dto: CollectionVideosDto): DataResponse<List<OfficeVideo>> =
        ApiClient.post<List<OfficeVideo>>("officeeditor/collection/videos", dto, UserSession.getToken())

    override suspend fun getRecommendVideos(dto: RelatedRecommendVideosDto): DataResponse<List<OfficeVideo>> =
        ApiClient.post<List<OfficeVideo>>("officeeditor/videos/recommend", dto, UserSession.getToken())
}
