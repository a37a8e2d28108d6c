package unnamed

/** Kind of video collection: the home page's four, or the course list's. */
enum class CollectionType { HOME, DEFAULT }

/** The same enum under the name VideoCourseFragment uses. */
typealias CollectionTypes = CollectionType
