package unnamed

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.engine.CropFileEngine

/** PictureSelector's crop step; the crop screen answers the picker fragment with request code 69. */
interface StartCropEngine : CropFileEngine {
    fun onStartCrop(fragment: PictureCommonFragment?, srcUri: Uri?, destinationUri: Uri?, dataSource: ArrayList<String>)

    override fun onStartCrop(fragment: Fragment?, srcUri: Uri?, destinationUri: Uri?, dataSource: ArrayList<String>, requestCode: Int) =
        onStartCrop(fragment as PictureCommonFragment?, srcUri, destinationUri, dataSource)
}
