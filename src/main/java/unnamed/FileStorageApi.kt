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
    suspend fun uploadFile(objectKey: String, file: File): Any?

    suspend fun deleteObject(objectKey: String): ApiResponse

    /**
     * The result data is nullable, so callers must handle a missing value.
     */
    suspend fun uploadUri(uri: Uri, storeDirectory: String, metadata: ObjectMetadata): DataResponse<String?>
}
