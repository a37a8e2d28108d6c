/*
 * Sends list clicks to the screen passed as owner, chosen by kind. Kind 1 single-selects a product
 * in BuyVipActivity. Kind 2 forwards the click to PlayVideoActivity. Any other kind starts
 * playback of a VideoCourseFragment collection. Child clicks expect a MediaStoreFileFragment
 * owner. Each branch casts owner, so the owner must match the kind.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.bean.model.ProductItem
import com.solneto.wordeditor.ui.BuyVipActivity
import com.solneto.wordeditor.ui.PlayVideoActivity
import com.solneto.wordeditor.ui.VideoCourseFragment
import com.solneto.wordeditor.ui.filechooser.FileChooserActivity
import com.solneto.wordeditor.ui.filechooser.MediaStoreFileFragment
import com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection
import java.io.File

class ItemClickHandler(val kind: Int, val owner: Any) : OnItemClickListener, OnItemChildClickListener {

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
    when (kind) {
      1 -> {
        val activity = owner as BuyVipActivity
        // only the tapped product stays checked
        for (product in activity.adapter.data) {
          product.checked = false
        }
        val selected: ProductItem = activity.adapter.getItem(pos)
        selected.checked = true
        // Redraws every row, because both the old checked item and the new one changed.
        activity.adapter.notifyDataSetChanged()
      }
      2 -> {
        (owner as PlayVideoActivity).onRecommendItemClick(adapter, view, pos)
      }
      else -> {
        // Any kind other than 1 or 2 lands here, so the cast needs a VideoCourseFragment owner or
        // throws ClassCastException.
        val fragment = owner as VideoCourseFragment
        // The item comes from the fragment's collectionAdapter, not from the adapter argument.
        val item: OfficeVideoCollection = fragment.collectionAdapter.getItem(pos)
        PlayVideoActivity.Launcher.start(item)
      }
    }
  }

  override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
    val fragment = owner as MediaStoreFileFragment
    val item: File = fragment.getAdapter().getItem(pos)
    // Only the open button returns the file to FileChooserActivity; taps on other child views are
    // ignored.
    if (view.id == R.id.btnOpen) {
      val activity: FragmentActivity = fragment.requireActivity()
      (activity as FileChooserActivity).returnResult(item)
    }
  }
}
