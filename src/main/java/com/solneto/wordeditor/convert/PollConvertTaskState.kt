/*
 * Polls a conversion task through the fetcher's convertApi until its state is SUCCESS or FAILED.
 * It waits pollIntervalMs before the first fetch and again between fetches. It returns failure
 * code 111 once the fetcher's cancelled flag is set, or code 100 once pollCount exceeds 200.
 */
package com.solneto.wordeditor.convert

import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.base.DeleteDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertStateEnum
import com.solneto.xbqsdk.net.docconvert.vo.ConvertTaskVO
import kotlinx.coroutines.delay

internal suspend fun pollConvertTaskState(fetcher: ConvertTaskStateFetcher, taskId: Long): DataResponse<ConvertTaskVO> {
    delay(fetcher.pollIntervalMs)
    while (true) {
        if (fetcher.cancelled.get()) {
            return DataResponse.fail(111, "取消转换")
        }
        // pollCount belongs to the fetcher and is never reset here, so polls from earlier calls
        // count toward the limit.
        if (fetcher.pollCount > 200) {
            return DataResponse.fail(100, "转换文档超时,请重试")
        }
        fetcher.pollCount += 1
        val response = fetcher.convertApi.fetchState(DeleteDto(taskId))
        // Failed requests and non-final states are not returned; the loop simply polls again after
        // the interval.
        if (response.success()) {
            when (response.data!!.state) {
                ConvertStateEnum.SUCCESS, ConvertStateEnum.FAILED -> return response
                else -> {}
            }
        }
        delay(fetcher.pollIntervalMs)
    }
}
