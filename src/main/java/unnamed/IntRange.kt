/*
 * Integer range with step 1 built on SteppedRange; first and last serve as the ClosedRange bounds.
 */
package unnamed

public class IntRange(start: Int, endInclusive: Int): SteppedRange(start, endInclusive, 1), ClosedRange<Int> {
    public override val start: Int get() = first
    public override val endInclusive: Int get() = last

    public override fun isEmpty(): Boolean{

    return first > last

    }

    public override fun equals(other: Any?): Boolean{


        if (other !is IntRange) {

            return false


        }
        // Every empty range equals every other empty one, for example 1..0 and 5..3, which is why
        // hashCode returns -1 for all of them.
        if (isEmpty() && other.isEmpty()) {

            return true

        }
        val sameFirst = first == other.first

    return sameFirst && last == other.last
    }

    public override fun hashCode(): Int{
        return if (isEmpty()) {
        -1

        } else this.first.times(31).plus(last)

    }

    public override fun toString(): String{
    val endValue = last
        return first.toString() + "..".plus(endValue)


}
    public companion object {
    /**
     * Built with start 1 and end 0, so the start exceeds the end.
     */
    public val EMPTY: IntRange = IntRange(1, 0)
    }
    }
