package unnamed

import java.util.Random

/**
 * Random source backed by a thread-local [java.util.Random].
 */
class RandomProvider : AbstractJavaRandom() {

    /**
     * One holder per provider, so separate providers give a thread separate Random instances.
     */
    val randomHolder = RandomHolder()

    /**
     * Ensures a single Random instance per thread.
     */
    class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random
        get() = randomHolder.get()
}
