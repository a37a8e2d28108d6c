// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ui.dev.DevInfoActivity (the app's and the device's details).
package com.solneto.xbqsdk.core.ui.dev

import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import com.solneto.xbqsdk.core.ui.titleBar

class DevInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = packageManager.getPackageInfo(packageName, 0)
        val lines = listOf(
            "应用名称: ${applicationInfo.loadLabel(packageManager)}",
            "包名: $packageName",
            "版本: ${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})",
            "设备型号: ${Build.MANUFACTURER} ${Build.MODEL}",
            "Android 版本: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
        )
        val padding = (12 * resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar(this@DevInfoActivity, "开发者信息"))
            lines.forEach { line ->
                addView(TextView(this@DevInfoActivity).apply {
                    text = line
                    setPadding(padding, padding, padding, 0)
                })
            }
        })
    }
}
