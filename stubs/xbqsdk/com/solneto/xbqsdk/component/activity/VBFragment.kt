// Stand-in for the maker's SDK: com.solneto.xbqsdk.component.activity.VBFragment (a fragment showing the view binding named by its type argument).
package com.solneto.xbqsdk.component.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus

abstract class VBFragment<VB : ViewBinding> : Fragment() {
    /** Made in onCreateView and kept afterwards, so onDestroyView code may still use it. */
    lateinit var binding: VB

    /** True registers this fragment on EventBus from its first view until onDestroy. */
    open fun useEventBus(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = inflateBinding(javaClass, inflater, container)
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
