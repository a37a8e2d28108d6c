package unnamed

import com.solneto.wordeditor.convert.pollConvertTaskState
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.docconvert.vo.ConvertTaskVO
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Polls one conversion task until it ends: every [pollIntervalMs], at most about 200 times
 * (100 s); set [cancelled] to stop early.
 */
class ConvertTaskStateFetcher(val convertApi: DocConvertApi) {
    val pollIntervalMs: Long = 500
    val cancelled = AtomicBoolean(false)
    var pollCount = 0

    suspend fun fetchTaskStatus(taskId: Long): DataResponse<ConvertTaskVO> = pollConvertTaskState(this, taskId)
}
