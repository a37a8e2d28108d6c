/*
 * A task that removes a stream id from the connection's pushRequests while holding the
 * connection's monitor, then returns -1L.
 */
package unnamed

import okhttp3.internal.http2.ErrorCode

public class ResetStreamWithCodeTask(
  name: String,
  val connection: StreamConnection,
  val streamId: Int,
  val errorCode: ErrorCode
) : QueuedTask(name, true) {

    public override fun execute(): Long {
        synchronized(this.connection) {
            this.connection.pushRequests.remove(this.streamId)
        }
        return -1L
    }
}
