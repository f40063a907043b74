/*
 * Walks the set's metadata words byte by byte; each byte below 128 marks a filled slot, whose
 * index goes to iterator.current before the element is yielded to the collector.
 */
package unnamed

suspend fun BitSetEmitter(bitset: HashSetSlots, iterator: HashSetIterator, collector: ElementSink) {
    val words = bitset.metadata
    val wordsSize = words.size
    val lastFullWordIndex = wordsSize - 2

    var i = 0
    while (lastFullWordIndex >= 0) {
        var w = words[i]
        if (w.inv() shl 7 and w and -9187201950435737472L == -9187201950435737472L) {
            if (i == lastFullWordIndex) {
                break
            }
            i++
            continue
        }

        // 8 before the last scanned word, 7 on it: at i == lastFullWordIndex, (0).inv() is -1 and
        // ushr 31 gives 1.
        val bitCount = 8 - (i - lastFullWordIndex).inv().ushr(31)
        var j = 0
        while (j < bitCount) {
            if (w and 0xFF < 128) {
                val index = (i shl 3) + j
                iterator.current = index
                collector.yieldElement(bitset.elements[index])
            }
            w = w shr 8
            j++
        }

        // Не все слова, дошли до последнего не полного слова.
        if (bitCount != 8) {
            break
        }
        if (i == lastFullWordIndex) {
            break
        }
        i++
    }
}
