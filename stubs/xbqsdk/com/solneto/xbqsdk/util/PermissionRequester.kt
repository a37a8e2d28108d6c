// Stand-in for the maker's SDK: com.solneto.xbqsdk.util.PermissionRequester (runtime permissions with an explanation).
package com.solneto.xbqsdk.util

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionRequester {
    /**
     * Runs [onGranted] at once when every permission is held; otherwise explains with [message]
     * (skipped when blank), asks for the missing ones, and calls [onGranted] or [onDenied] (the
     * refused ones).
     */
    fun request(
        fragment: Fragment,
        message: String,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: (List<String>) -> Unit,
    ) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(fragment.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onGranted()
            return
        }
        val ask = {
            val requestFragment = PermissionRequestFragment()
            requestFragment.permissions = missing.toTypedArray()
            requestFragment.onResult = { denied -> if (denied.isEmpty()) onGranted() else onDenied(denied) }
            fragment.childFragmentManager.beginTransaction().add(requestFragment, null).commitAllowingStateLoss()
        }
        if (message.isBlank()) {
            ask()
            return
        }
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("权限申请")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("去授权") { _, _ -> ask() }
            .setNegativeButton("取消") { _, _ -> onDenied(missing) }
            .show()
    }
}

/** A fragment without a view that asks for [permissions] once and removes itself on the answer. */
class PermissionRequestFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var onResult: (List<String>) -> Unit = {}

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        onResult(permissions.filter { result[it] != true })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system after the request was made: the callbacks are gone.
        if (savedInstanceState == null) launcher.launch(permissions)
    }
}
