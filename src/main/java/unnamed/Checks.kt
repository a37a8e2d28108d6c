package unnamed

object Checks {
    /** Throws IllegalStateException with [message] unless [expression] holds. */
    @JvmStatic
    fun checkState(expression: Boolean, message: String) = check(expression) { message }
}
