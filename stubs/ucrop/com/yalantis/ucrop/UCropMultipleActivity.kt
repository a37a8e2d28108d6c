// Stand-in for uCrop (not served): com.yalantis.ucrop.UCropMultipleActivity, crops each image of the list it is given (centre square) beside the destination Uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Crops every listed image to its centred square and finishes inside onCreate, showing no screen,
 * unlike the library activity, where the user crops each image.
 */
class UCropMultipleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val destination = File(intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")!!.path!!)
            val results = JSONArray()
            intent.getStringArrayListExtra("com.yalantis.ucrop.CropTotalDataSource")!!.forEachIndexed { i, source ->
                val output = File(destination.parentFile, "CROP_${i}_" + destination.name)
                val side = cropSquare(this, if (source.startsWith("/")) Uri.fromFile(File(source)) else Uri.parse(source), Uri.fromFile(output))
                results.put(JSONObject().put("outPutPath", output.path).put("imageWidth", side).put("imageHeight", side)
                    .put("aspectRatio", 1.0))
            }
            setResult(RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", results.toString()))
        } catch (e: Exception) {
            setResult(96, Intent().putExtra("com.yalantis.ucrop.Error", e))
        }
        finish()
    }
}
