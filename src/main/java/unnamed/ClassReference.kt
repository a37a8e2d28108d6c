/*
 * Wraps a Java Class object; equality and hashing both delegate to that class, and toString adds a
 * fixed note to its name.
 */
package unnamed

public class ClassReference(public override val  jClass:  Class<*>) : JavaClassHolder {
    public override fun equals(other: Any?):Boolean {
    // Only another ClassReference can be equal, so any other type, or null, gives false.
    if (other is ClassReference) {

    return jClass == other.jClass

    } else {
    return false
    }

    }

    public override fun hashCode(): Int {
        return this.jClass.hashCode()

    }

    public override fun toString(): String{
        return this.jClass.toString() + " (Kotlin reflection is not available)"
    }
}
