/*
 * Shows a two-column grid of template images listed from the app's "jianli" asset folder, under a
 * banner. In onViewCreated, the layout, spacing and injected adapter are attached before the file
 * names are handed to the adapter. onResume applies the status-bar styling again each time the
 * fragment returns to the foreground.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.adapter.TemplateAdapter
import com.solneto.wordeditor.databinding.FragmentTemplatesBinding
import com.solneto.xbqsdk.component.recyleview.GridSpaceDecoration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.TemplateItemClickListener

@AndroidEntryPoint
class TemplatesFragment : Hilt_TemplatesFragment<FragmentTemplatesBinding>() {
    companion object {
        const val defaultPosition = 0
    }

    @Inject
    lateinit var templateAdapter: TemplateAdapter

    override fun onResume() {
        super.onResume()
        // The styling is set in onResume rather than once, so it is applied again every time the
        // fragment becomes visible.
        ImmersionBar.with(this).run {
            titleBar(R.id.toolbar)
            statusBarColor(R.color.bg)
            statusBarDarkFont(true)
            init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.bannerView.loadBannerAll(requireActivity(), "templatesFragment")

        //初始化列表，Adapter绑定RecyclerView
        binding.recyclerView.run {
            layoutManager = GridLayoutManager(this@TemplatesFragment.context, 2)
            addItemDecoration(GridSpaceDecoration(2, 8f))
            adapter = templateAdapter
        }
        templateAdapter.setOnItemClickListener(TemplateItemClickListener(this))

        //加载列表
        val jpgFiles = ArrayList<String>()
        // Only names ending in ".jpg" are kept. If the context or the asset listing is null,
        // nothing is added and the adapter receives an empty list.
        context?.assets?.list("jianli")
            ?.filterTo(jpgFiles) { it.endsWith(".jpg") }
        templateAdapter.setList(jpgFiles)
    }
}
