// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ui.setting.XbqSettingActivity (as far as the app references it).
package com.solneto.xbqsdk.core.ui.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solneto.xbqsdk.core.ui.titleBar

class XbqSettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(titleBar(this, "设置"))
    }
}
