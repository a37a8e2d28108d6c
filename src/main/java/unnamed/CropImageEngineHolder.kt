package unnamed

/** The image loader the crop screen uses. */
object CropImageEngineHolder {
    @JvmField
    var engine: ImageLoader? = null
}
