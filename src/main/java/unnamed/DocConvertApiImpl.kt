/*
 * Sends each DocConvertApi call as a POST of its dto to a docconvert path through the SDK's
 * ApiClient.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiClient
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.base.DeleteDto
import com.solneto.xbqsdk.net.docconvert.dto.StartTaskDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertTaskVO

/** DocConvertApi on the app server. */
class DocConvertApiImpl : DocConvertApi {
    /**
     * The session token is read again on every call, so a login or logout between calls takes
     * effect without building a new object.
     */
    override suspend fun startTask(dto: StartTaskDto): DataResponse<String> =
        ApiClient.post<String>("docconvert/task/start", dto, UserSession.getToken())

    override suspend fun fetchState(dto: DeleteDto): DataResponse<ConvertTaskVO> =
        ApiClient.post<ConvertTaskVO>("docconvert/task/state", dto, UserSession.getToken())
}
