/*
 * Cancels one stream on a connection: it writes a reset frame with the CANCEL code through the
 * connection's writer, then drops the stream id from the connection's pushRequests. It always
 * returns -1L.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class CancelStreamTask(
    name: String,
    val connection: StreamConnection,
    val streamId: Int,
    val requestHeaders: List<*>
): QueuedTask(name, true){
    override fun execute(): Long {
        try {
            this.connection.writer.resetStream(this.streamId, ErrorCode.CANCEL)
            // If resetStream throws, this removal is skipped, because it sits after the write in
            // the same try block.
            synchronized(this.connection) {
                this.connection.pushRequests.remove(this.streamId)
            }
        } catch (e: IOException) {
            // I/O failures while cancelling the push are ignored
        }
        return -1L
    }

}
