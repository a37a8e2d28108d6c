// Stand-in for the maker's SDK: com.solneto.xbqsdk.core.ui.product.vip.XbqVipActivity (as far as the app references it).
package com.solneto.xbqsdk.core.ui.product.vip

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class XbqVipActivity : AppCompatActivity() {
    val vipAdapter = XbqVipAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@XbqVipActivity)
            adapter = vipAdapter
        })
    }
}
