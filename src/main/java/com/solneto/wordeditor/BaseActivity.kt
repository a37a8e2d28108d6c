/*
 * Names the ui package's BaseActivity for code in this package.
 */
package com.solneto.wordeditor

typealias BaseActivity<VB> = com.solneto.wordeditor.ui.BaseActivity<VB>
