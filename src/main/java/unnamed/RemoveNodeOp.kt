package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

public class RemoveNodeOp(
  node: LockFreeLinkedListNode,
  val owner: JobCore,
  val expected: Any?,
) : LockFreeLinkedListNode.CondAddOp(node) {
    public override fun prepare(affected: LockFreeLinkedListNode): MarkerSymbol? {
        // Null lets the add proceed only while the owner's state is still the expected object,
        // compared by identity.
        return if  (owner.currentState() === expected) null else SharedDefaults.CONDITION_FAILED
    }
}
