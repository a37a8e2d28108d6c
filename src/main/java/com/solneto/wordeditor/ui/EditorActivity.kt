package com.solneto.wordeditor.ui

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.solneto.wordeditor.db.entity.DocBean
import com.solneto.wordeditor.ui.editor.RichEditorActivity
import java.io.File
import unnamed.AppComponent

/** Opens a stored document in the editor. */
object EditorActivity {
    /**
     * A stored document ([file] is its .html or its .docx) opens as itself: its saved .html is edited
     * in place (EXTRA_EDIT_TYPE 100). Any other file of type [ext] (the .docx) is imported
     * (EXTRA_EDIT_TYPE 200); any other file is taken as a saved .html.
     */
    suspend fun editOfficeFile(file: File, ext: String) {
        val intent = Intent(Utils.getApp(), RichEditorActivity::class.java)
        val stored = AppComponent.of(Utils.getApp()).docDatabase.docDao().findByFile(file.path)
            ?.takeIf { File(it.path).exists() }
        if (stored != null) {
            intent.putExtra("EXTRA_EDIT_TYPE", 100).putExtra("EXTRA_DOC", stored)
        } else if (file.name.endsWith(ext)) {
            intent.putExtra("EXTRA_EDIT_TYPE", 200).putExtra("EXTRA_DOCX_FILE", file)
        } else {
            intent.putExtra("EXTRA_EDIT_TYPE", 100).putExtra("EXTRA_DOC", DocBean().apply {
                path = file.absolutePath
                title = file.nameWithoutExtension
            })
        }
        ActivityUtils.startActivity(intent)
    }
}
