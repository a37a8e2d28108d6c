package unnamed

import android.net.Uri
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import java.io.File

/**
 * 对象存储等文件操作接口。
 */
interface FileStorageApi {
    /** Saves the object into a local file. */
    suspend fun download(objectName: String, saveFile: File): ApiResponse

    suspend fun deleteFile(objectName: String): ApiResponse

    /** Stores the content under the user's folder; the data is the full object name. */
    suspend fun upload2UserDir(uri: Uri, objectNameWithoutPath: String, metadata: ObjectMetadata): DataResponse<String>

    suspend fun deleteObject(objectKey: String?): ApiResponse =
        if (objectKey == null) ApiResponse.fail("文件不存在") else deleteFile(objectKey)

    /**
     * The name the callers use for [upload2UserDir]; [storeDirectory] is the object's name within
     * the user's folder. The result data is nullable, so callers must handle a missing value.
     */
    suspend fun uploadUri(uri: Uri, storeDirectory: String, metadata: ObjectMetadata?): DataResponse<String?> =
        upload2UserDir(uri, storeDirectory, metadata ?: ObjectMetadata())
}
