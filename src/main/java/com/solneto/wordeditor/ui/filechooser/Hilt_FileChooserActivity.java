/*
 * Base for a view-binding activity. A context-available listener fills its @Inject fields.
 * component() makes the component holder on its first call and reuses it afterwards. View models
 * come from ViewModelFactories wrapped around the platform's default factory.
 */
package com.solneto.wordeditor.ui.filechooser;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solneto.xbqsdk.component.activity.VBActivity;

import unnamed.ActivityComponentHolder;
import unnamed.ComponentProvider;
import unnamed.ContextAvailableInjector;
import unnamed.ViewModelFactories;

/** @noinspection ALL*/
public abstract class Hilt_FileChooserActivity<T extends ViewBinding> extends VBActivity<T> implements ComponentProvider {
  /**
   * Volatile, so a holder set under componentLock is seen by the unlocked null check.
   */
  public volatile ActivityComponentHolder componentManager;
  public final Object componentLock = new Object();
  public Hilt_FileChooserActivity() {
    super();
    // Fills the @Inject fields once the activity has its context, before its onCreate body runs.
    addOnContextAvailableListener(new ContextAvailableInjector(this));
  }
  @Override
  public final Object component() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock, so threads racing on the first call share one single
        // holder.
        if (componentManager == null) {
          componentManager = new ActivityComponentHolder(this);
        }
      }
    }
    return componentManager.component();
  }
  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.forActivity(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
