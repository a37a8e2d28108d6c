/*
 * Converts documents between HTML and Word through a remote conversion service, using object
 * storage to pass files to it and back. Each conversion uploads the input, starts a task whose
 * single input names the configured bucket and the uploaded object, and gets the task result from
 * ConvertTaskStateFetcher. It then downloads the first output file into the target File. The
 * uploaded input is deleted when the task fails to start or once the status query returns, and the
 * output object is deleted after the download call whatever its result. The File-based Word
 * overload turns the file into a Uri and hands it to the Uri overload, so both Word inputs share
 * one pipeline.
 */
package com.solneto.wordeditor.convert

import android.content.Context
import android.net.Uri
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.net.docconvert.dto.ConvertTypeEnum
import com.solneto.xbqsdk.net.docconvert.dto.StartTaskDto
import com.solneto.xbqsdk.net.docconvert.dto.TaskInputFileDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertStateEnum
import com.solneto.xbqsdk.util.coroutine.runInScope
import java.io.File
import java.util.UUID
import unnamed.ConvertTaskStateFetcher
import unnamed.DocConvert
import unnamed.DocConvertApi
import unnamed.FileStorageApi
import unnamed.FileUris
import unnamed.SysConfigs

/**
 * docConvertApi starts tasks and is handed to each new fetcher, while aliOss uploads, downloads
 * and deletes the stored objects.
 */
class DocConvertImpl(
    val context: Context,
    private val docConvertApi: DocConvertApi,
    private val aliOss: FileStorageApi
) : DocConvert {

    /**
     * A failure carries the code and message of whichever upload, start or status response failed,
     * or the task's failMessage when its state is FAILED.
     */
    override suspend fun convertHtmlToWord(html: File, word: File): ApiResponse {
        return runInScope {
            val bucketName = SysConfigs.value(SysConfigEnum.ALIOSS_BUCKET_NAME)
            val htmlUri = FileUris.file2Uri(html)
            //上传html文件到oss
            val uploadFileResp = aliOss.uploadUri(htmlUri, html.name, null)
            if (!uploadFileResp.success()) {
                return@runInScope ApiResponse.fail(uploadFileResp.code, uploadFileResp.message)
            }
            // The returned object name serves both as the task input and as the key for deleting
            // the input later.
            val objectName = uploadFileResp.data
            //创建task
            val task = StartTaskDto(ConvertTypeEnum.html2word).setInputFiles(
                listOf(
                    TaskInputFileDto(bucketName, objectName, 0)
                )
            )
            val startResp = docConvertApi.startTask(task)
            if (!startResp.success()) {
                // The task never started, so the uploaded input is removed before the failure is
                // returned.
                aliOss.deleteObject(objectName)
                return@runInScope ApiResponse.fail(startResp.code, startResp.message)
            }
            // The task id comes back as the start response's data and is parsed to a Long for the
            // fetcher.
            val taskId = startResp.data!!.toLong()
            val fetcher = ConvertTaskStateFetcher(docConvertApi)
            //查询转换状态
            val fetchTaskResp = fetcher.fetchTaskStatus(taskId)
            // This runs before the status result is checked, so the input object is gone on every
            // path past this point.
            aliOss.deleteObject(objectName)
            if (!fetchTaskResp.success()) {
                return@runInScope ApiResponse.fail(fetchTaskResp.code, fetchTaskResp.message)
            }
            val taskInfo = fetchTaskResp.data!!
            if (taskInfo.state == ConvertStateEnum.FAILED) {
                return@runInScope ApiResponse.fail(taskInfo.failMessage)
            }
            val outputFiles = taskInfo.outputFiles
            if (outputFiles.isNullOrEmpty()) {
                return@runInScope ApiResponse.fail("转换文件不存在")
            }
            // Only the first output is downloaded, and any other entries are ignored.
            val outputFile = outputFiles.first()
            //下载转换得到的文档
            val downloadResp = aliOss.download(outputFile.objectName, word)
            // The output object is removed after the download attempt, and downloadResp is
            // returned unchanged, success or failure.
            aliOss.deleteObject(outputFile.objectName)
            return@runInScope downloadResp
        }
    }

    override suspend fun convertWordToHtml(word: File, html: File): ApiResponse {
        return runInScope {
            val wordUri = FileUris.file2Uri(word)
            // Delegates to the Uri overload, which does the upload, task and download work.
            convertWordToHtml(wordUri, html)
        }
    }

    suspend fun convertWordToHtml(word: Uri, html: File): ApiResponse {
        return runInScope {
            val bucketName = SysConfigs.value(SysConfigEnum.ALIOSS_BUCKET_NAME)
            //将word文件转存到oss
            val nonHyphen =
                UUID.randomUUID().toString().replace("-", "").lowercase()
            val name = "${nonHyphen}.docx"
            val uploadFileResp = aliOss.uploadUri(word, name, null)
            if (!uploadFileResp.success()) {
                return@runInScope ApiResponse.fail(uploadFileResp.code, uploadFileResp.message)
            }
            val objectName = uploadFileResp.data
            //创建task
            val task = StartTaskDto(ConvertTypeEnum.word2html).setInputFiles(
                listOf(
                    TaskInputFileDto(bucketName, objectName, 0)
                )
            )
            val startResp = docConvertApi.startTask(task)
            if (!startResp.success()) {
                aliOss.deleteObject(objectName)
                return@runInScope ApiResponse.fail(startResp.code, startResp.message)
            }
            val taskId = startResp.data!!.toLong()
            val fetcher = ConvertTaskStateFetcher(docConvertApi)
            //查询转换状态
            val fetchTaskResp = fetcher.fetchTaskStatus(taskId)
            // As in convertHtmlToWord, the input is deleted whether or not the status query
            // succeeded.
            aliOss.deleteObject(objectName)
            if (!fetchTaskResp.success()) {
                return@runInScope ApiResponse.fail(fetchTaskResp.code, fetchTaskResp.message)
            }
            val taskInfo = fetchTaskResp.data!!
            if (taskInfo.state == ConvertStateEnum.FAILED) {
                return@runInScope ApiResponse.fail(taskInfo.failMessage)
            }
            val outputFiles = taskInfo.outputFiles
            if (outputFiles.isNullOrEmpty()) {
                return@runInScope ApiResponse.fail("转换文件不存在")
            }
            val outputFile = outputFiles.first()
            //下载转换得到的文档
            val downloadResp = aliOss.download(outputFile.objectName, html)
            // The converted object is deleted once the download into html has been attempted,
            // whatever its result.
            aliOss.deleteObject(outputFile.objectName)
            return@runInScope downloadResp
        }
    }
}
