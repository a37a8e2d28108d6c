// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.base.DeleteDto (a request naming one record by id).
package com.solneto.xbqsdk.net.base

class DeleteDto(val id: Long)
