/*
 * Declares feedback and product-list calls; ApiResponse carries only status, while DataResponse
 * also carries the products.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.common.dto.AddFeedbackDto
import com.solneto.xbqsdk.net.common.dto.ProductListDto
import com.solneto.xbqsdk.net.common.vo.ProductVO

/**
 * 通用 API：意见反馈、商品列表。
 */
interface CommonApi {
    suspend fun addFeedback(dto: AddFeedbackDto): ApiResponse

    suspend fun fetchProducts(dto: ProductListDto): DataResponse<List<ProductVO>>
}
