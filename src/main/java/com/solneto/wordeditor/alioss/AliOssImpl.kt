/*
 * Implements FileStorageApi on the Alibaba OSS SDK, so downloads, deletions and uploads go to a
 * bucket named in app config. Every public operation runs inside runInScope and calls ensureClient
 * before it dereferences ossClient with !!, so the one shared client is built on first use. Each
 * operation reads the bucket name from config, makes synchronous SDK calls, and maps
 * ClientException and ServiceException to ApiResponse.fail instead of rethrowing. upload2UserDir
 * only builds a per-user object key and hands the real work to upload.
 */
package com.solneto.wordeditor.alioss

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.LogUtils
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.util.coroutine.runInScope
import unnamed.AppConfig
import unnamed.FileStorageApi
import unnamed.StreamUtils
import java.io.File
import java.io.FileOutputStream

/**
 * The Context is held so that ensureClient can pass it to the OSSClient constructor.
 */
class AliOssImpl(
    val context: Context
) : FileStorageApi {

    companion object {
        @JvmStatic
        fun AliOssImpl.ensureClient() {
            if (ossClient == null) {
                val endpoint = AppConfig.getConfig(SysConfigEnum.ALIOSS_ENDPOINT)
                val urlBase = AppConfig.getConfig(SysConfigEnum.ALIOSS_GET_TOKEN_URL)
                val token = AppConfig.getToken()
                // The app token goes in as a query parameter, and the credentials provider
                // requests its OSS credentials from this URL.
                val getTokenUrl = "$urlBase?token=$token"

                val credentialProvider = OSSAuthCredentialsProvider(getTokenUrl)
                val conf = ClientConfiguration().apply {
                    // An IP endpoint (this machine's server) needs the Host header given explicitly.
                    ipWithHeader = java.net.URI(endpoint).authority
                    // Both timeouts are in milliseconds, so 15 * 1000 gives 15 seconds.
                    connectionTimeout = 15 * 1000
                    socketTimeout = 15 * 1000
                    maxConcurrentRequest = 5
                    maxErrorRetry = 2
                }
                ossClient = OSSClient(context, endpoint, credentialProvider, conf)
            }
        }
    }

    /**
     * This stays null until ensureClient runs, and ensureClient assigns it only when it is still
     * null.
     */
    var ossClient: OSSClient? = null

    override suspend fun download(objectName: String, saveFile: File): ApiResponse {
        return runInScope {
            ensureClient()
            // 下载到本地指定文件。
            try {
                val bucketName = AppConfig.getConfig(SysConfigEnum.ALIOSS_BUCKET_NAME)
                // The existence check is its own request to the server. When the object is
                // missing, saveFile is never opened or created, and the call returns the not-found
                // failure.
                if (ossClient!!.doesObjectExist(bucketName, objectName)) {
                    val get = GetObjectRequest(bucketName, objectName)

                    // A null listener means no progress callbacks are sent during the download.
                    get.setProgressListener(null)
                    // 同步执行下载请求，返回结果。
                    val result = ossClient!!.getObject(get)
                    // An empty object is a failure and no local file is created; its stream is still closed.
                    if (result.contentLength == 0L) {
                        StreamUtils.closeStream(result.objectContent)
                        return@runInScope ApiResponse.fail("文件内容长度为0")
                    }
                    // The object is copied in 1 KB chunks. For example, a 2500-byte object is
                    // written as 1024, 1024 and then 452 bytes.
                    val buffer = ByteArray(1024)

                    FileOutputStream(saveFile).use { fileOutputStream ->
                        var length = 0
                        // read returns -1 at end of stream, which ends the loop, so the file ends
                        // up with exactly the bytes that were read.
                        while ((result.objectContent.read(buffer, 0, buffer.size).also { length = it }) > 0                    ) {
                            fileOutputStream.write(buffer, 0, length)
                        }
                        // The input stream is closed inside use, so it closes before the output
                        // file does.
                        StreamUtils.closeStream(result.objectContent)
                    }
                    return@runInScope ApiResponse.ok()
                } else {
                    LogUtils.d("object does not exist.")
                    return@runInScope ApiResponse.fail("文件不存在")
                }
            } catch (e: ClientException) {
                // 本地异常，如网络异常等
                e.printStackTrace()
                // ClientException covers local failures, and its message becomes the failure
                // message.
                LogUtils.e("GetObject Error", e)
                return@runInScope ApiResponse.fail(e.message)
            } catch (e: ServiceException) {
                // 服务异常，如AccessKeyId不存在等
                LogUtils.e("ErrorCode:" + e.errorCode)
                LogUtils.e("RequestId:" + e.requestId)
                LogUtils.e("HostId:" + e.hostId)
                LogUtils.e("RawMessage:" + e.rawMessage)
                // For service errors the server's raw message is handed to the caller.
                return@runInScope ApiResponse.fail(e.rawMessage)
            }
        }
    }

    override suspend fun deleteFile(objectName: String): ApiResponse {
        return runInScope {
            ensureClient()
            try {
                val bucketName = AppConfig.getConfig(SysConfigEnum.ALIOSS_BUCKET_NAME)
                // Deleting checks existence first, so a missing object is reported as a failure
                // instead of an ok.
                if (ossClient!!.doesObjectExist(bucketName, objectName)) {
                    val del = DeleteObjectRequest(bucketName, objectName)
                    ossClient!!.deleteObject(del)
                    return@runInScope ApiResponse.ok()
                } else {
                    LogUtils.d("object does not exist.")
                    return@runInScope ApiResponse.fail("文件不存在")
                }
            } catch (e: ClientException) {
                // 本地异常，如网络异常等
                e.printStackTrace()
                LogUtils.e("DeleteObject Error", e)
                return@runInScope ApiResponse.fail(e.message)
            } catch (e: ServiceException) {
                // 服务异常，如AccessKeyId不存在等
                LogUtils.e("ErrorCode:" + e.errorCode)
                LogUtils.e("RequestId:" + e.requestId)
                LogUtils.e("HostId:" + e.hostId)
                LogUtils.e("RawMessage:" + e.rawMessage)
                return@runInScope ApiResponse.fail(e.rawMessage)
            }
        }
    }

    override suspend fun upload2UserDir(uri: Uri, objectNameWithoutPath: String, metadata: ObjectMetadata): DataResponse<String> {
        return runInScope {
            // The key is built as rootDir/userId/name, or userId/name when rootDir is empty. For
            // example, rootDir "docs" and user 42 give "docs/42/report.docx", while an empty
            // rootDir gives "42/report.docx".
            val rootDir = AppConfig.getConfig(SysConfigEnum.ALIOSS_ROOT_DIR)
            val userId: Long? = AppConfig.getLoginInfo()?.id

            var dir = rootDir.ifEmpty { userId.toString() }
            if (!rootDir.isEmpty()) {
                dir += "/$userId"
            }
            val objectName = "$dir/$objectNameWithoutPath"
            // upload runs ensureClient itself, so this method does not need to.
            val rsp = upload(uri, objectName, metadata)
            if (rsp.success()) {
                // On success the full object key is returned, so the caller can pass it later to
                // download or deleteFile.
                return@runInScope DataResponse.success(objectName)
            } else {
                // The code and message from the failed upload are passed through unchanged.
                return@runInScope DataResponse.fail(rsp.code, rsp.message)
            }
        }
    }

    suspend fun upload(uri: Uri, objectName: String, metadata: ObjectMetadata): ApiResponse {
        return runInScope {
            ensureClient()
            try {
                // The bucket name is read again on every call rather than cached with the client.
                val bucketName = AppConfig.getConfig(SysConfigEnum.ALIOSS_BUCKET_NAME)

                // 构造上传请求
                val put = PutObjectRequest(bucketName, objectName, uri, metadata)

                ossClient!!.putObject(put)
                val result = ossClient!!.putObject(put)
                // The log lines record the ETag and RequestId from the put result.
                LogUtils.d("PutObject: UploadSuccess")
                LogUtils.d("ETag: " + result.eTag)
                LogUtils.d("RequestId: " + result.requestId)
                return@runInScope ApiResponse.ok()
            } catch (e: com.alibaba.sdk.android.oss.ClientException) {
                // 本地异常如网络异常等
                e.printStackTrace()
                LogUtils.e("PutObject Error", e)
                // Client-side failures such as network errors turn into a failure carrying the
                // exception message.
                return@runInScope ApiResponse.fail(e.message)
            } catch (e: com.alibaba.sdk.android.oss.ServiceException) {
                // 服务异常
                LogUtils.e("RequestId: " + e.requestId)
                LogUtils.e("ErrorCode: " + e.errorCode)
                LogUtils.e("HostId: " + e.hostId)
                LogUtils.e("RawMessage: " + e.rawMessage)
                return@runInScope ApiResponse.fail(e.rawMessage)
            }
        }
    }
}
