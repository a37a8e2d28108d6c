/*
 * Inflates the binding once, when the dialog is constructed, and shows its root as the content
 * when the dialog is created.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** A dialog showing the view binding [inflate] makes. */
open class ViewBindingDialog<VB : ViewBinding>(context: Context, inflate: (LayoutInflater) -> VB) : Dialog(context) {
    /**
     * Built before onCreate, so views can be set up before show().
     */
    val binding: VB = inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
