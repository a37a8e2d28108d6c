/*
 * Shows a template's thumbnail and, after a charge check, opens its docx. The thumbnail file name
 * comes from an intent extra. getTemplateFiles swaps .jpg for .docx in that name to get the docx
 * name, places both files in a word_template directory, and asks FileDownloader for any that are
 * missing. onCreate calls it to load the thumbnail, and the export action calls it again.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityTemplateDetailBinding
import com.solneto.wordeditor.utils.StageEnum
import com.solneto.wordeditor.utils.runIfCharged
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import unnamed.DocumentOpener
import unnamed.FileDownloader
import unnamed.setOnClick

@AndroidEntryPoint
class TemplateDetailActivity : UniversalActivity<ActivityTemplateDetailBinding>() {

    /**
     * Read lazily from the intent on first use; a missing extra becomes an empty string.
     */
    private val docThumbnail: String by lazy {
        intent.getStringExtra(KEY_DOC_THUMBNAIL) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            titleBar(R.id.statusbar)
            statusBarDarkFont(true)
            init()
        }
        binding.btnBack.setOnClick { finish() }
        binding.btnExport.setOnClick {
            runIfCharged(
                this@TemplateDetailActivity,
                "exportTemplate",
                StageEnum.export
            ) {
                // Calls getTemplateFiles again, so a file missing at this point is requested again
                // before it is opened.
                DocumentOpener.open(
                    this@TemplateDetailActivity,
                    getTemplateFiles().second.absolutePath
                )
            }
        }

        val pair = getTemplateFiles()
        val thumbnail = pair.first
        val docx = pair.second
        Glide.with(this).load(thumbnail).into(binding.thumbnailView)
    }

    fun getTemplateFiles(): Pair<File, File> {
        // Falls back to internal storage when the external files directory is null.
        val dir = getExternalFilesDir("word_template") ?: File(filesDir, "word_template")
        dir.mkdirs()

        val thumbnail = File(dir, docThumbnail)
        if (!thumbnail.exists()) {
            FileDownloader.download("jianli/$docThumbnail", thumbnail.absolutePath)
        }

        // For example, "a1.jpg" becomes "a1.docx". Every ".jpg" in the name is replaced, and a
        // name without one stays unchanged.
        val doc = docThumbnail.replace(".jpg", ".docx")
        val docx = File(dir, doc)
        if (!docx.exists()) {
            FileDownloader.download("jianli/$doc", docx.absolutePath)
        }
        val pair = Pair<File, File>(thumbnail, docx)
        return pair
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key for the template's thumbnail file name.
         */
        const val KEY_DOC_THUMBNAIL = "doc_thumbnail"
    }
}
