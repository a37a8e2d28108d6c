/*
 * Ties a view-binding fragment to a Hilt fragment component and injects it as an
 * EditorMenuFragment. On attach it wraps the host context and then asks the lazily made component
 * holder for an injector. The wrapper is returned from getContext and used for cloned layout
 * inflaters, so anything resolved through them reaches the same component. ViewModels come from a
 * factory that wraps the default one.
 */
package com.solneto.wordeditor.ui.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.solneto.xbqsdk.component.activity.VBFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import unnamed.Checks;
import unnamed.ComponentProvider;
import unnamed.ContextFix;
import unnamed.EditorMenuFragmentInjector;
import unnamed.FragmentComponentHolder;
import unnamed.ViewModelFactories;

public abstract class Hilt_EditorMenuFragment<T extends ViewBinding> extends VBFragment<T> implements ComponentProvider {
  public ViewComponentManager.FragmentContextWrapper contextWrapper;
  public boolean contextFixDisabled;
  public volatile FragmentComponentHolder componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;
  @Override
  public final Object component() {
    // The holder is made at most once. componentManager is volatile for lock-free reads, and the
    // repeat null check under componentLock covers two threads that both passed the first check.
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
    // The wrapper is built only on the first call and reused by later attaches.
    // ContextFix.isDisabled is read from the same host context at that moment.
    if (contextWrapper == null) {
      contextWrapper = (ViewComponentManager.FragmentContextWrapper) dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = ContextFix.isDisabled(super.getContext());
    }
  }
  @Override
  public Context getContext() {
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
    // Prevents a second injection when onAttach(Context) leads into onAttach(Activity), as
    // AndroidX Fragment does when an activity hosts the fragment.
    if (!injected) {
      injected = true;
      EditorMenuFragmentInjector injector = (EditorMenuFragmentInjector) component();
      EditorMenuFragment fragment = (EditorMenuFragment) this;
      injector.inject(fragment);
    }
  }
  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Each inflater is cloned around a wrapper made from it and this fragment, so views inflated
    // here get a context tied to the fragment's component.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }
  @CallSuper
  @MainThread
  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ViewComponentManager.FragmentContextWrapper contextWrapper = this.contextWrapper;
    Checks.checkState(contextWrapper == null || FragmentComponentHolder.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! " + "Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      EditorMenuFragmentInjector injector = (EditorMenuFragmentInjector) component();
      EditorMenuFragment fragment = (EditorMenuFragment) this;
      injector.inject(fragment);
    }
  }
}
