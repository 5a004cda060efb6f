/*
 * Presents a fixed array of enum constants as a read-only list, serializable, that finds members
 * by ordinal instead of scanning.
 */
package app.ui.enums

import java.io.Serializable

internal class EnumEntriesList(
    private val entries: Array<Enum<*>>,
) : AbstractList<Enum<*>>(), EnumEntries<Enum<*>>, Serializable {

    override val size: Int
        get() = entries.size

    /**
     * Checks only the slot at the element's ordinal and compares by identity, so an ordinal past
     * the end, or another enum's constant with the same ordinal, gives false.
     */
    override fun contains(element: Enum<*>): Boolean {
        val ordinal = element.ordinal
        val allEnumEntries = entries
        val enum = if (ordinal in allEnumEntries.indices) allEnumEntries[ordinal] else null
        return enum === element
    }

    override fun get(index: Int): Enum<*> {
        val allEnumEntries = entries
        val length = allEnumEntries.size
        if (index < 0 || index >= length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        return allEnumEntries[index]
    }

    override fun indexOf(element: Enum<*>): Int {
        val ordinal = element.ordinal
        val allEnumEntries = entries
        val enum = if (ordinal in allEnumEntries.indices) allEnumEntries[ordinal] else null
        return if (enum === element) ordinal else -1
    }

    /**
     * Gives the same answer as indexOf, since lookup only ever inspects the one slot at the
     * ordinal.
     */
    override fun lastIndexOf(element: Enum<*>): Int {
        return indexOf(element)
    }
}
