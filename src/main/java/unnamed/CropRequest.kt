package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** A uCrop request: [options] name the image to crop, where the result goes and all images to crop; [intent] starts the crop screen. */
class CropRequest(source: Uri, destination: Uri, dataSource: ArrayList<String>? = null) {
    val intent = Intent()
    val options = Bundle().apply {
        putParcelable("com.yalantis.ucrop.InputUri", source)
        putParcelable("com.yalantis.ucrop.OutputUri", destination)
        putStringArrayList("com.yalantis.ucrop.CropTotalDataSource", dataSource)
    }
}
