/*
 * Both calls post their dto to a server path with the stored token, which may be null, and return
 * the server's response unchanged to the caller.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiClient
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.common.dto.AddFeedbackDto
import com.solneto.xbqsdk.net.common.dto.ProductListDto
import com.solneto.xbqsdk.net.common.vo.ProductVO

/** CommonApi on the app server. */
class CommonApiImpl : CommonApi {
    override suspend fun addFeedback(dto: AddFeedbackDto): ApiResponse =
        ApiClient.post<Any>("common/feedback", dto, UserSession.getToken())

    override suspend fun fetchProducts(dto: ProductListDto): DataResponse<List<ProductVO>> =
        ApiClient.post<List<ProductVO>>("common/products", dto, UserSession.getToken())
}
