package com.solneto.wordeditor.ui.editor.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.solneto.wordeditor.databinding.FragmentFontSettingBinding
import com.solneto.wordeditor.ui.editor.adapter.FontSettingAdapter

import dagger.hilt.android.AndroidEntryPoint

/**
 * The list of font sizes (argument "type" 0), line heights (1) or font families (2). A pick is
 * reported to the listener, then this panel closes and the editor menu shows again.
 */
@AndroidEntryPoint
class FontSettingFragment : Hilt_FontSettingFragment<FragmentFontSettingBinding>() {

    interface OnResultListener {
        fun onResult(value: String)
    }

    private var resultListener: OnResultListener? = null

    fun setOnResultListener(listener: OnResultListener?) {
        resultListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes are the page's 1..7 (3 is normal); line heights are multiples of the font size.
        val values = when (arguments?.getInt("type")) {
            0 -> listOf("1", "2", "3", "4", "5", "6", "7")
            1 -> listOf("1", "1.15", "1.5", "2", "2.5", "3")
            else -> listOf("sans-serif", "serif", "monospace", "cursive", "宋体", "黑体", "楷体")
        }
        val fontAdapter = FontSettingAdapter(values)
        fontAdapter.setOnItemClickListener { _, _, position ->
            resultListener?.onResult(values[position])
            val transaction = parentFragmentManager.beginTransaction().remove(this)
            parentFragmentManager.findFragmentByTag(EditorMenuFragment::class.java.name)?.let { transaction.show(it) }
            transaction.commit()
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = fontAdapter
    }
}
