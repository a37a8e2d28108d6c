/*
 * Base for a view-binding fragment tied to its own component. The first attach, through either
 * onAttach overload, builds a context wrapper and injects the fragment once. getContext and the
 * layout inflater hand out that wrapper, so views and code inside see the fragment's component.
 * View models come from ViewModelFactories over the platform default. The wrapper and
 * contextFixDisabled are set together from the first attached context, then kept.
 */
package com.solneto.wordeditor.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solneto.xbqsdk.component.activity.VBFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import unnamed.Checks;
import unnamed.ComponentProvider;
import unnamed.ContextFix;
import unnamed.FragmentComponentHolder;
import unnamed.TemplatesFragmentInjector;
import unnamed.ViewModelFactories;

/** @noinspection ALL */
public abstract class Hilt_TemplatesFragment<T extends ViewBinding> extends VBFragment<T> implements ComponentProvider {
  public ViewComponentManager.FragmentContextWrapper contextWrapper;
  public boolean contextFixDisabled;
  public volatile FragmentComponentHolder componentManager;
  public final Object componentLock = new Object();
  /**
   * Set before inject runs, so a repeat attach through either overload skips injection.
   */
  public boolean injected = false;
  @Override
  public final Object component() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentHolder(this);
        }
      }
    }
    return componentManager.component();
  }
  public final void initContextWrapper() {
    // Only the first call builds the wrapper; later calls keep it even if the host context
    // changes.
    if (contextWrapper == null) {
      contextWrapper = (ViewComponentManager.FragmentContextWrapper) FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = ContextFix.isDisabled(super.getContext());
    }
  }
  @Override
  public Context getContext() {
    // Null before attach or after detach, unless ContextFix reported disabled when the wrapper was
    // built; in that case the kept wrapper is returned.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }
  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return ViewModelFactories.forFragment(
        this,
        super.getDefaultViewModelProviderFactory());
  }
  @CallSuper
  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    // component() must implement TemplatesFragmentInjector and this must be a TemplatesFragment,
    // or the casts throw.
    if (!injected) {
      injected = true;
      ((TemplatesFragmentInjector) component()).inject(
          ((TemplatesFragment) this));
    }
  }
  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context that wraps this inflater together with the fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }
  @CallSuper
  @MainThread
  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ViewComponentManager.FragmentContextWrapper contextWrapper = this.contextWrapper;
    // A first attach passes; a later one must come from the activity the wrapper holds, else
    // checkState fails.
    Checks.checkState(contextWrapper == null || FragmentComponentHolder.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((TemplatesFragmentInjector) component()).inject(
          ((TemplatesFragment) this));
    }
  }
}
