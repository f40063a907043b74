package unnamed

import android.os.Handler
import java.nio.ByteBuffer

/** The binary messenger a caller hands in: [n] sends, [g] and [v] set a channel's handler. */
interface x4 {
    fun n(channel: String, message: ByteBuffer?, reply: o4?)

    fun g(channel: String, handler: k2?)

    fun v(channel: String, handler: k2?, taskQueue: zo)
}

/** A message codec: [a] encodes, [b] decodes. */
interface mx {
    fun a(message: Any?): ByteBuffer?

    fun b(message: ByteBuffer?): Any?
}

/** A task queue the messenger runs a handler on. */
interface zo

/** A reply. */
fun interface q4 {
    fun a(reply: Any?)
}

/** A message handler. */
fun interface p4 {
    fun a(message: Any?, reply: q4)
}

/** Decodes a binary reply with the holder's codec and hands it on. */
@Suppress("UNUSED_PARAMETER")
class o4(kind: Int, private val holder: SpannedTextHolder, private val reply: q4) {
    fun a(bytes: ByteBuffer?) = reply.a((holder.url as mx).b(bytes))
}

/** Decodes a binary message with the holder's codec, hands it on, and encodes the handler's reply. */
@Suppress("UNUSED_PARAMETER")
class k2(kind: Int, private val holder: SpannedTextHolder, private val handler: p4, flag: Boolean) {
    fun a(message: ByteBuffer?, reply: (ByteBuffer?) -> Unit) {
        val codec = holder.url as mx
        handler.a(codec.b(message)) { reply(codec.a(it)) }
    }
}

/** A string attribute over [a] until [b], of kind [c]. */
open class x0(val a: Int, val b: Int, val c: w10)

/** A locale attribute with its language tag [d]. */
class v0(a: Int, b: Int, val d: String) : x0(a, b, w10.LOCALE)

enum class w10 {
    SPELL_OUT,
    LOCALE;

    companion object {
        fun x(kind: w10) = kind.ordinal
    }
}

/** A timeout token: [a] runs when it times out. */
fun interface pe0 {
    fun a()
}

class vw(val g: Handler)

/** Fires a token's timeout: drops it from the holder's map and runs it. */
@Suppress("UNUSED_PARAMETER")
class h6(kind: Int, private val holder: SpannedTextHolder, private val token: pe0) : Runnable {
    override fun run() {
        synchronized(holder.url as Any) { (holder.spans as MutableMap<*, *>).remove(token) }
        token.a()
    }
}
