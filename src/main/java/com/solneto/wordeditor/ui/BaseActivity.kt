/*
 * Base for view-binding activities: a context-available listener fills @Inject fields, and view
 * models come from ViewModelFactories wrapped around the platform's default factory.
 */
package com.solneto.wordeditor.ui

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.solneto.xbqsdk.component.activity.VBActivity
import unnamed.ContextAvailableInjector
import unnamed.ViewModelFactories

/** An activity showing its binding, with @Inject fields and view models from the application's component. */
abstract class BaseActivity<VB : ViewBinding> : VBActivity<VB>() {
    /**
     * The activity itself, handed out as its Context.
     */
    val context: Context
        get() = this

    init {
        addOnContextAvailableListener(ContextAvailableInjector(this))
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactories.forActivity(this, super.getDefaultViewModelProviderFactory())
}

/**
 * Two more names for this same base class.
 */
typealias UniversalActivity<VB> = BaseActivity<VB>

typealias BaseViewBindingActivity<VB> = BaseActivity<VB>
