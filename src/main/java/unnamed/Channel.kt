/*
 * Joins SendChannel and ReceiveChannel into one type. Its companion holds DEFAULT_BUFFER, read
 * through SystemProps.readProperty under the key kotlinx.coroutines.channels.defaultBuffer.
 */
package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

public interface Channel<E>: SendChannel<E>, ReceiveChannel<E> {
    public companion object Companion {
    val DEFAULT_BUFFER: Int = SystemProps.readProperty("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646).toInt()

    }}
