/*
 * Editor panels extend Hilt_EditorMenuFragment under the name BaseFragment.
 */
package com.solneto.wordeditor.ui.editor.fragment

typealias BaseFragment<VB> = Hilt_EditorMenuFragment<VB>
