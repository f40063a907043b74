/*
 * Bridges Flutter's binary messenger to typed messages. Incoming replies and messages are decoded
 * with a MessageCodec kept in the holder's url field, and a handler's reply is encoded with that
 * same codec before it goes back. Beside these are string attributes over character ranges, and a
 * timeout runnable that removes its token from the holder's map before firing it. That removal
 * runs under a lock on the same url object.
 */
package unnamed

import android.os.Handler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.nio.ByteBuffer

/** A reply. */
fun interface MessageReply {
    fun reply(reply: Any?)
}

/** A message handler. */
fun interface MessageHandler {
    fun onMessage(message: Any?, reply: MessageReply)
}

/** Decodes a binary reply with the holder's codec and hands it on. */
class IncomingReplyHandler(private val holder: SpannedTextHolder, private val reply: MessageReply) :
    BinaryMessenger.BinaryReply {
    /**
     * A null buffer goes to the codec as it is, and whatever the codec returns goes unchanged to
     * the wrapped reply.
     */
    @Suppress("UNCHECKED_CAST")
    override fun reply(reply: ByteBuffer?) = this.reply.reply((holder.url as MessageCodec<Any?>).decodeMessage(reply))
}

/** Decodes a binary message with the holder's codec, hands it on, and encodes the handler's reply. */
class IncomingMessageHandler(private val holder: SpannedTextHolder, private val handler: MessageHandler) :
    BinaryMessenger.BinaryMessageHandler {
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val codec = holder.url as MessageCodec<Any?>
        // The reply callback encodes whatever the handler answers, null included, so the handler
        // may answer later through that callback.
        handler.onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
    }
}

/** A string attribute from [start] until [end], of kind [type]. */
open class StringAttribute(val start: Int, val end: Int, val type: StringAttributeType)

/** A locale attribute with its language tag [locale]. */
class LocaleStringAttribute(start: Int, end: Int, val locale: String) :
    StringAttribute(start, end, StringAttributeType.LOCALE)

enum class StringAttributeType {
    SPELL_OUT,
    LOCALE
}

/** A timeout token: [onTimeout] runs when it times out. */
fun interface TimeoutToken {
    fun onTimeout()
}

class HandlerHolder(val handler: Handler)

/** Fires a token's timeout: drops it from the holder's map and runs it. */
class TimeoutRunnable(private val holder: SpannedTextHolder, private val token: TimeoutToken) : Runnable {
    override fun run() {
        // Removing the token first means it is already out of the map while onTimeout runs, and
        // onTimeout itself runs outside the lock.
        synchronized(holder.url as Any) { (holder.spans as MutableMap<*, *>).remove(token) }
        token.onTimeout()
    }
}
