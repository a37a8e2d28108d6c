/*
 * Lists files of one type found through MediaStoreUtils, filtered by a search text. The type comes
 * from the arguments written by newInstance and is read in onViewCreated. The list loads once with
 * an empty query, then again after each edit of the search field or tap on the search icon. Each
 * load runs in a coroutine and replaces the whole adapter list with Files built from the results'
 * paths. Tapping a row's open button hands that File to FileChooserActivity, so the fragment must
 * be hosted there.
 */
package com.solneto.wordeditor.ui.filechooser

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentMediastoreFileBinding
import com.solneto.wordeditor.ui.filechooser.mediastore.FileTypeEnum
import com.solneto.wordeditor.ui.filechooser.mediastore.MediaStoreUtils
import com.solneto.xbqsdk.util.coroutine.launchCoroutine
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import unnamed.onSingleClick

@AndroidEntryPoint
class MediaStoreFileFragment : Hilt_MediaStoreFileFragment<FragmentMediastoreFileBinding>() {
    private var fileType: FileTypeEnum? = null

    private val adapterLazy by lazy {
        FileAdapter()
    }
    /**
     * Each edit starts its own scan, with the text trimmed the same way as in the check inside
     * loadAllFiles.
     */
    private val searchWatcher = object : TextWatcher{
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun afterTextChanged(p0: Editable?) {
            p0?.let {
                loadAllFiles(it.toString().trim())
            }
        }
    }

    fun getAdapter() = adapterLazy

    companion object {
        private const val EXTRA_FILE_TYPE = "EXTRA_FILE_TYPE"

        const val defaultIndex = 0

        /**
         * The enum travels in the Bundle as its name, and onViewCreated turns it back with
         * valueOf.
         */
        fun newInstance(fileType: FileTypeEnum) = MediaStoreFileFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_FILE_TYPE, fileType.name)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Attached for the life of this view and removed in onDestroyView, so a recreated view
        // does not keep the old view's watcher.
        binding.etSearch.addTextChangedListener(searchWatcher)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.etSearch.removeTextChangedListener(searchWatcher)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume because all pages share one activity window, so the page that
        // resumes sets the toolbar and dark status-bar text.
        ImmersionBar.with(this)
            .titleBar(R.id.toolbar)
            .statusBarDarkFont(true).init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fileType = arguments?.getString(EXTRA_FILE_TYPE)?.let {
            FileTypeEnum.valueOf(it)
        }
        // Without a type, nothing is wired and no list loads; loadAllFiles checks this too, so
        // edits then do nothing.
        if(fileType == null){
            return
        }
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@MediaStoreFileFragment.getAdapter()
        }
        // Only the open button is registered as a child view, so this fires from file rows; the
        // cast fails if the host is another activity.
        getAdapter().setOnItemChildClickListener { _, _, position ->
            (requireActivity() as FileChooserActivity).returnResult(getAdapter().getItem(position))
        }
        binding.btnBack.setOnClickListener {
            requireActivity().finish()
        }
        binding.ivSearch.onSingleClick {
            val text = binding.etSearch.text.toString().trim()
            loadAllFiles(text)
        }
        // The empty query gives the first, unfiltered list.
        loadAllFiles("")
    }

    /**
     * Example: with the field holding " doc ", both the watcher and the icon pass "doc", which
     * equals the trimmed field text, so that result is applied.
     */
    fun loadAllFiles(searchText: String){
        if(fileType == null) return
        launchCoroutine(this@MediaStoreFileFragment) {
            val files = MediaStoreUtils.scanFileByType(requireContext(),
                fileType!!, searchText)
            // A scan for text that is no longer typed is dropped, so an older scan that ends last
            // cannot replace the newer list.
            if (searchText != binding.etSearch.text.toString().trim()) return@launchCoroutine
            getAdapter().setList(files.map {
                File(it.filePath)
            })
            // The empty view is set only after a load finishes, so before that an empty list shows
            // nothing, and afterwards it shows the no-data layout.
            getAdapter().setEmptyView(R.layout.recycle_no_data)
        }
    }
}
