/*
 * Holds the runtime's available processor count, read once when the object is initialized.
 */
package unnamed

public object ProcessorCount {
    public val PROCESSOR_COUNT: Int = Runtime.getRuntime().availableProcessors()

}
