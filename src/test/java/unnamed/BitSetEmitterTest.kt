/*
 * Checks that BitSetEmitter walks the metadata words of a hash set's slots and calls back once for
 * each full slot. On each call, the iterator's current holds the slot index and the argument is
 * the element at that index. Words are packed lowest byte first, so the slot index is word index ×
 * 8 + byte position.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class BitSetEmitterTest {
    private val elements: Array<Any?> = Array(16) { "e$it" }

    /** Metadata word from slot bytes: below 0x80 full, 0x80 empty, 0xFE deleted, 0xFF sentinel. */
    private fun word(vararg bytes: Int) = bytes.foldIndexed(0L) { i, w, b -> w or (b.toLong() shl 8 * i) }

    private fun emitted(vararg words: Long) = mutableListOf<String>().also { out ->
        val set = object : HashSetSlots {
            override val metadata = words
            override val elements = this@BitSetEmitterTest.elements
        }
        val iterator = object : HashSetIterator {
            override var current = -1
        }
        runBlocking { BitSetEmitter(set, iterator) { out += "${iterator.current}:$it" } }
    }

    @Test
    fun yieldsTheElementsOfFullSlots() {
        val sentinel = word(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF)
        val first = word(0x80, 0x01, 0x80, 0x80, 0x80, 0xFE, 0x80, 0x02)
        // The last word before the sentinel gives only its first 7 slots.
        val last = word(0x80, 0x03, 0x80, 0x80, 0x80, 0x80, 0x80, 0x04)
        // In the first word, bytes 1 and 7 are full (e1, e7) and the deleted byte 5 is skipped. In
        // the last word, slot 9 gives e9 and slot 15 is left out.
        assertEquals(listOf("1:e1", "7:e7", "9:e9"), emitted(first, last, sentinel))
        val empty = word(0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80)
        // The all-empty first word yields nothing, and slot 8 is byte 0 of the second word.
        assertEquals(listOf("8:e8"), emitted(empty, word(0x05, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80), sentinel))
    }
}
