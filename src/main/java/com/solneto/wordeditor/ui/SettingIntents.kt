package com.solneto.wordeditor.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import unnamed.ActivityStarter

/**
 * The settings screen for [permissions]: the battery optimisation whitelist request for
 * REQUEST_IGNORE_BATTERY_OPTIMIZATIONS (falling back to the app's details), else the app's details.
 */
fun createIntent(context: Context, permissions: List<String>): Intent {
    val packageUri = Uri.parse("package:" + context.packageName)
    val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
    if (Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS !in permissions) return details
    return ActivityStarter.mergeSubIntent(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri), details)
}
