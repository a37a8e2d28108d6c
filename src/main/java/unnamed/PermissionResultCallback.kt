package unnamed

/** The answer to a permission request: whether [permissions] were granted. */
fun interface PermissionResultCallback {
    fun onResult(granted: Boolean, permissions: Array<String>)
}
