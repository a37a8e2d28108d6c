/*
 * Base for a view-binding activity that gets its Hilt dependencies through a context-available
 * listener registered in the constructor. It supplies a lazily built activity component and a
 * ViewModel factory wrapping the default one.
 */
package com.solneto.wordeditor.ui.editor;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solneto.xbqsdk.component.activity.VBActivity;

import unnamed.ActivityComponentHolder;
import unnamed.ComponentProvider;
import unnamed.ContextAvailableInjector;
import unnamed.ViewModelFactories;

/** @noinspection ALL*/
public abstract class Hilt_RichEditorActivity<T extends ViewBinding> extends VBActivity<T> implements ComponentProvider {
  public volatile ActivityComponentHolder componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;
  public Hilt_RichEditorActivity() {
    super();
    // Registered in the constructor so it is in place before onCreate, which is when
    // ComponentActivity calls its context-available listeners.
    addOnContextAvailableListener(new ContextAvailableInjector(this));
  }
  @Override
  public final Object component() {
    // Double-checked creation keeps this to one holder per activity, even when component() is
    // first called from several threads.
    if (componentManager == null) {
      synchronized (componentLock) {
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
