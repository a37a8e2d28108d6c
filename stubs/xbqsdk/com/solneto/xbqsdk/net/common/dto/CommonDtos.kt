// Stand-in for the maker's SDK request classes AddFeedbackDto and ProductListDto (com.solneto.xbqsdk.net.common.dto).
package com.solneto.xbqsdk.net.common.dto

class AddFeedbackDto(val title: String, val content: String, val contactPhone: String)

class ProductListDto(val featureName: String)
