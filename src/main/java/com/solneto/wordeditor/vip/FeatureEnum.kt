package com.solneto.wordeditor.vip

/**
 * Paid features. The name is the feature id the server knows; desc is what the user sees.
 */
enum class FeatureEnum(val desc: String) {
    WORD_EDITOR("Word文档编辑")
}
