package unnamed

object PermissionGroups {
    /** The permissions to check for [permissions]; PictureSelector asks for single permissions, each standing for itself. */
    fun expand(permissions: Array<String>): Collection<String> = permissions.asList()
}
