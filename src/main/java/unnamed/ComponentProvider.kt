package unnamed

/** An activity or fragment that owns a component (the Hilt_* classes). */
interface ComponentProvider {
    fun component(): Any
}
