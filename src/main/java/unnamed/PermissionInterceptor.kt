/*
 * Bridges PictureSelector's permission hooks to two simpler app methods. Implementers supply only
 * those two, and the default overrides adapt the library's calls onto them.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener

/** PictureSelector's permission check and request, in the app's shape. */
interface PermissionInterceptor : OnPermissionsInterceptListener {
    fun requestPermission(fragment: Fragment?, permissionArray: Array<String>, call: PermissionResultCallback)

    fun hasPermissions(permissionArray: Array<String>): Boolean

    /**
     * Wraps the library listener so that the app's (granted, permissions) answer reaches it in the
     * library's (permissions, granted) order.
     */
    override fun requestPermission(fragment: Fragment?, permissionArray: Array<String>, call: OnRequestPermissionListener) =
        requestPermission(fragment, permissionArray, PermissionResultCallback { granted, permissions -> call.onCall(permissions, granted) })

    /**
     * The fragment is ignored, so the check depends only on the permission names.
     */
    override fun hasPermissions(fragment: Fragment?, permissionArray: Array<String>) = hasPermissions(permissionArray)
}
