package com.solneto.wordeditor.convert

/** The task poller, under the name pollConvertTaskState uses. */
typealias ConvertTaskStateFetcher = unnamed.ConvertTaskStateFetcher
