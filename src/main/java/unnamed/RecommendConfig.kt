package unnamed

/** Where recommendations come from: the server's category "学习视频" (id 1). */
object RecommendConfig {
    const val categoryId: Long = 1L
}
