package unnamed

/** How prominently a video is featured. */
enum class ImportanceEnum { HIGH, NORMAL }
