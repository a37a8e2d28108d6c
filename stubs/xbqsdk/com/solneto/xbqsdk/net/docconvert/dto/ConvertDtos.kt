// Stand-in for the maker's SDK conversion requests ConvertTypeEnum, StartTaskDto, TaskInputFileDto (net.docconvert.dto).
package com.solneto.xbqsdk.net.docconvert.dto

@Suppress("EnumEntryName")
enum class ConvertTypeEnum { html2word, word2html }

/** Starts a conversion of the objects in [inputFiles] (set through the chainable [setInputFiles]). */
class StartTaskDto(val convertType: ConvertTypeEnum) {
    private var inputFiles: List<TaskInputFileDto> = emptyList()

    fun setInputFiles(files: List<TaskInputFileDto>): StartTaskDto {
        inputFiles = files
        return this
    }
}

/** One input object of a conversion: where it is stored and its place among the inputs. */
class TaskInputFileDto(val bucketName: String, val objectName: String?, val index: Int)
