/*
 * Declares the two suspending calls of a server-side conversion. startTask yields the new task's
 * id as a string, and fetchState reads one task's progress, which ConvertTaskStateFetcher polls.
 */
package unnamed

import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.base.DeleteDto
import com.solneto.xbqsdk.net.docconvert.dto.StartTaskDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertTaskVO

/**
 * 文档转换 API：创建转换任务（返回任务 id），查询任务状态。
 */
interface DocConvertApi {
    suspend fun startTask(dto: StartTaskDto): DataResponse<String>

    suspend fun fetchState(dto: DeleteDto): DataResponse<ConvertTaskVO>
}
