/*
 * Wraps a fallback factory so that three of the app's view models receive their dependencies from
 * AppComponent. forActivity and forFragment differ only in which context looks up the component.
 * Every other class passes straight to the delegate.
 */
package unnamed

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solneto.wordeditor.bean.viewmodel.HomeViewModel
import com.solneto.wordeditor.bean.viewmodel.MineViewModel
import com.solneto.wordeditor.bean.viewmodel.MyDocumentViewModel

/**
 * The default view-model factories of the activities and fragments: the app's view models get
 * their constructor arguments from the application's component, others come from [delegate].
 */
object ViewModelFactories {
    @JvmStatic
    fun forActivity(activity: ComponentActivity, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory =
        factory(AppComponent.of(activity), delegate)

    @JvmStatic
    fun forFragment(fragment: Fragment, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory =
        factory(AppComponent.of(fragment.requireContext()), delegate)

    /**
     * The component is looked up once, when the factory is built, and not on each create.
     */
    private fun factory(component: AppComponent, delegate: ViewModelProvider.Factory) = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            when (modelClass) {
                // The match is by exact class, so a subclass of these view models falls through to
                // the delegate.
                HomeViewModel::class.java -> HomeViewModel(component.officeEditorApi)
                MineViewModel::class.java -> MineViewModel(component.context)
                MyDocumentViewModel::class.java -> MyDocumentViewModel(component.docDatabase)
                else -> delegate.create(modelClass)
            }
        )
    }
}
