package com.solneto.wordeditor.ui.filechooser

/**
 * EventBus event type that FileChooserActivity subscribes to.
 */
class ExtFile
