package com.solneto.wordeditor.ui

import androidx.fragment.app.Fragment

/** Runs [block] while [fragment] is added to its activity. */
fun runWithFragment(fragment: Fragment, block: () -> Unit) {
    if (fragment.isAdded) block()
}
