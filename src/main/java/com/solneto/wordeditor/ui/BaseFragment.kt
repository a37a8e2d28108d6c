package com.solneto.wordeditor.ui

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.solneto.xbqsdk.component.activity.VBFragment
import unnamed.AppComponent
import unnamed.ViewModelFactories

/** A fragment showing its binding, with @Inject fields and view models from the application's component. */
abstract class BaseFragment<VB : ViewBinding> : VBFragment<VB>() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppComponent.of(context).inject(this)
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactories.forFragment(this, super.getDefaultViewModelProviderFactory())
}

typealias UniversalFragment<VB> = BaseFragment<VB>
