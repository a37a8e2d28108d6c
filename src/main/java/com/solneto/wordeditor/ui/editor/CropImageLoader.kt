package com.solneto.wordeditor.ui.editor

/** The crop screen's image loader: Glide. */
typealias CropImageLoader = GlideImageLoader
