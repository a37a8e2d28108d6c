/*
 * A Sequence that returns the same wrapped iterator on every call, so it can be traversed only
 * once.
 */
package unnamed

public class IteratorIterable(val iterator: Iterator<Any>) : Sequence<Any> {
    public override fun iterator(): Iterator<Any>{
        return this.iterator

    }
}
