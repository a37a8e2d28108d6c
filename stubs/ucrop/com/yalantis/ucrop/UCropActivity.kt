// Stand-in for uCrop (not served): com.yalantis.ucrop.UCropActivity, crops the image it is given (centre square) into the destination Uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.FileOutputStream

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val output = intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")!!
            val side = cropSquare(this, intent.getParcelableExtra("com.yalantis.ucrop.InputUri")!!, output)
            setResult(RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", output)
                .putExtra("com.yalantis.ucrop.ImageWidth", side).putExtra("com.yalantis.ucrop.ImageHeight", side)
                .putExtra("com.yalantis.ucrop.CropAspectRatio", 1f))
        } catch (e: Exception) {
            setResult(96, Intent().putExtra("com.yalantis.ucrop.Error", e))
        }
        finish()
    }
}

/**
 * Writes the centred square of [source] to [destination], in the format and quality the intent of
 * [activity] asks for ("com.yalantis.ucrop.CompressionFormatName", "…CompressionQuality"); returns its side.
 */
internal fun cropSquare(activity: Activity, source: Uri, destination: Uri): Int {
    val bitmap = activity.contentResolver.openInputStream(source).use { BitmapFactory.decodeStream(it) }
        ?: throw IllegalArgumentException("Cannot decode $source")
    val side = minOf(bitmap.width, bitmap.height)
    val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
    val format = activity.intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName") ?: Bitmap.CompressFormat.JPEG.name
    val output = if (destination.scheme == "file") FileOutputStream(destination.path!!) else activity.contentResolver.openOutputStream(destination)!!
    output.use {
        square.compress(Bitmap.CompressFormat.valueOf(format), activity.intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90), it)
    }
    return side
}
