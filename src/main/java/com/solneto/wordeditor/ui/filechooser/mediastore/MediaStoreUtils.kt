package com.solneto.wordeditor.ui.filechooser.mediastore

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MediaStoreUtils {

    /**
     * 扫描文件
     *
     * @param context
     * @param keyword 搜索关键字
     */
    suspend fun scanFileByType(context: Context, fileType: FileTypeEnum, keyword: String?): MutableList<MediaStoreFile> {

        return withContext(Dispatchers.IO){
            val list = ArrayList<MediaStoreFile>()
            val res = context.contentResolver
            val tableUri = MediaStore.Files.getContentUri("external")
            val projection = arrayOf(
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATA)

            val selection = StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE + " IN (");
            var i = 0
            val length: Int = fileType.getFileExtensions().size
            while (i < length) {
                if (i > 0) {
                    selection.append(",?")
                } else {
                    selection.append("?")
                }
                i++
            }
            selection.append(")")
            val args = mutableListOf<String?>()
            for (stringArrayListE in fileType.getFileExtensions()) {
                val minType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(stringArrayListE)
                args.add(minType)
            }
            if (!TextUtils.isEmpty(keyword)){
                selection.append(" and ")
                selection.append(MediaStore.Files.FileColumns.TITLE + " like ?")
                args.add("%"+keyword+"%")
            }

            val cursor = res.query(
                tableUri,
                projection,
                selection.toString(),
                args.toTypedArray(),
                null
            )?: return@withContext list
            // use() closes the cursor when the rows are read, or when reading them throws.
            cursor.use {
                val titleIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE)
                val sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
                val timeFileIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED)
                val idIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
                val mimeTypeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)
                val dataIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                while (cursor.moveToNext()) {
                    //文件名
                    val fileTitle = if (titleIndex>=0) cursor.getString(titleIndex) else ""
                    //文件大小
                    val fileSize = if (sizeIndex>=0) cursor.getLong(sizeIndex) else 0L
                    //文件最后修改时间
                    val fileTime = if (timeFileIndex>=0) cursor.getLong(timeFileIndex) else 0L
                    //文件对应的uri
                    val fileUri = if (idIndex>=0) MediaStore.Files.getContentUri(
                        "external",
                        cursor.getLong(idIndex)
                    ) else null
                    //mineTye
                    val mineType = if (mimeTypeIndex>= 0) cursor.getString(mimeTypeIndex) else null
                    //文件扩展
                    val fileExtension = if(mineType == null) "" else MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType)
                    //文件路径
                    val filePath = if (dataIndex>=0) cursor.getString(dataIndex) else null

                    val pdfFile = MediaStoreFile()
                        .setFileName(fileTitle)
                        .setFilePath(filePath)
                        .setFileSize(fileSize)
                        .setFileTime(fileTime)
                        .setUri(fileUri)
                        .setFileExtension("." + fileExtension)
                    list.add(pdfFile)
                }
            }
            list
        }
    }

}
