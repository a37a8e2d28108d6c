/*
 * Declares an abstract class, extending JobNodeBase, that adds no members of its own.
 */
package unnamed

public abstract class BaseJob : JobNodeBase()
