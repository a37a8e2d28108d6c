package unnamed

/** Injected into RichEditorActivity; holds nothing. */
class EditorFeature
