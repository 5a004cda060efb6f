package app.checkout2

/** Обращается к элементу списка по индексу (ошибка при выходе за границы) и возвращает null. */
class ListIndexAccessLambda(
    private val caseId: Int,
    private val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Throws IndexOutOfBoundsException for an index outside 0 until items.size. The element
        // itself is discarded.
        val index = (p1 as Number).toInt()
        items[index]
        return null
    }
}
