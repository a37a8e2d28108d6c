// Stand-in for the maker's SDK conversion results ConvertTaskVO, ConvertStateEnum, TaskOutputFileVO (net.docconvert.vo).
package com.solneto.xbqsdk.net.docconvert.vo

enum class ConvertStateEnum { WAITING, PROCESSING, SUCCESS, FAILED }

class ConvertTaskVO(
    val id: Long = 0,
    val state: ConvertStateEnum = ConvertStateEnum.WAITING,
    val failMessage: String? = null,
    val outputFiles: List<TaskOutputFileVO>? = null,
)

/** An object the conversion wrote. */
class TaskOutputFileVO(val bucketName: String = "", val objectName: String = "")
