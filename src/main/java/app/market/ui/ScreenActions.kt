/*
 * Packs five captured values and a kind code into one single-argument function object, so one
 * class can serve as several different callbacks. Kind 0 takes a text, puts it into the first
 * state, clears the second, sets the third to "list" and moves both tab states. Kinds 1 to 3 take
 * a scope object and register item counts, key functions, content types and wrapped row or cell
 * content on it. Every other kind, which the kind-4 constructor produces, takes a name, clears the
 * first state and hands a NameSubmitTask to z_2.r. The secondary constructors fix kinds 2, 4 and 3
 * and reorder their arguments into the slots each branch reads; kinds 0 and 1 need the primary
 * constructor.
 */
package app.market.ui

import B.A0_2
import B0.Z_2
import D.i_2
import E.h_2
import S.Y_2
import a0.d_2
import a4.x_2
import a4.z_2
import app.checkout.OrderTemplate as PromoSource
import app.checkout2.IndexedContentType
import app.checkout2.IndexedKeyFunction
import app.checkout2.ItemKeyFunction
import app.checkout2.ListRowContent
import app.checkout2.NameSubmitTask
import app.checkout2.ProductGridCell
import app.checkout2.SectionHeaderContent
import app.checkout2.SectionRowContent
import app.checkout2.StateSectionContent
import app.theme.AppColors
import ru.dorletro.market.data.Product

// `kind` selects which of the captured actions this instance performs.
@Suppress("UNCHECKED_CAST")
internal class ScreenActions(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Kind 2 slots: listState becomes first, secondState second, thirdState third, colors fourth
     * and scope fifth, matching the casts in that branch.
     */
    constructor(listState: Y_2<*>, colors: AppColors, scope: x_2, secondState: Y_2<*>, thirdState: Y_2<*>) :
        this(listState, secondState, thirdState, colors, scope, 2)

    /**
     * Kind 4 slots: firstState first, secondState second, thirdState third, scope fourth and
     * promoSource fifth. Kind 4 has no branch of its own and falls to the else case.
     */
    constructor(scope: x_2, firstState: Y_2<*>, promoSource: PromoSource, secondState: Y_2<*>, thirdState: Y_2<*>) :
        this(firstState, secondState, thirdState, scope, promoSource, 4)

    /**
     * Kind 3 slots: mapState first, secondState second, firstList third, secondList fourth and
     * scope fifth.
     */
    constructor(firstList: ArrayList<*>, secondList: ArrayList<*>, mapState: Y_2<*>, scope: x_2, secondState: Y_2<*>) :
        this(mapState, secondState, firstList, secondList, scope, 3)

    /**
     * All slot casts are unchecked and run only here, so a slot of the wrong type fails at call
     * time rather than at construction.
     */
    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val text = input as String
                (first as Y_2<String>).value = text
                (second as Y_2<String>).value = ""
                (third as Y_2<String>).value = "list"
                (fourth as Y_2<Tab>).value = Tab.Home
                (fifth as Y_2<Tab>).value = Tab.Catalog
            }
            1 -> {
                // Kind 1 slots: first is the item list, second the colors, third a product, fourth
                // a one-argument callback and fifth a no-argument callback.
                val gridScope = input as h_2
                val keyFunction = ItemKeyFunction(10)
                val items = first as ArrayList<*>
                val size = items.size
                val key = A0_2(keyFunction, 24, items)
                val contentType = Z_2(3, items)
                val colors = second as AppColors
                val onSelect = fourth as Function1<*, *>
                val onAction = fifth as Function0<*>
                val product = third as Product
                val cell = ProductGridCell(items, colors, product, onSelect, onAction)
                // The count passed is the list size taken above, so one entry is registered per
                // item.
                gridScope.o(size, key, contentType, d_2(699646206, true, cell))
            }
            2 -> {
                val listScope = input as i_2
                // The list is read from the state each time this runs, so the registered rows
                // follow the state's current value.
                val value = (first as Y_2<*>).value as List<*>
                val keyFunction = ItemKeyFunction(17)
                val size = value.size
                val key = IndexedKeyFunction(keyFunction, 2, value)
                val contentType = IndexedContentType(14, value)
                val thirdState = third as Y_2<*>
                val colors = fourth as AppColors
                val scope = fifth as x_2
                val secondState = second as Y_2<*>
                val row = ListRowContent(value, colors, scope, secondState, thirdState, 0)
                listScope.o(size, key, contentType, d_2(-632812321, true, row))
            }
            3 -> {
                val listScope = input as i_2
                val mapState = first as Y_2<*>
                // The map section and each section header are added only when their data is
                // non-empty. The row registrations below run in every case and then get a count of
                // zero.
                if ((mapState.value as Map<*, *>).isNotEmpty()) {
                    val section = StateSectionContent(mapState, 1)
                    i_2.n(listScope, null, d_2(-976654708, true, section), 3)
                }
                val firstList = third as ArrayList<*>
                if (firstList.isNotEmpty()) {
                    val header = SectionHeaderContent(0, firstList)
                    i_2.n(listScope, null, d_2(-1152381771, true, header), 3)
                }
                val firstKeyFunction = ItemKeyFunction(24)
                val firstSize = firstList.size
                val firstKey = IndexedKeyFunction(firstKeyFunction, 9, firstList)
                val firstContentType = Z_2(11, firstList)
                val secondState = second as Y_2<*>
                val scope = fifth as x_2
                // Both sections share the scope and secondState. The last argument, 0 here and 1
                // for the second section, is the only thing that tells the two row contents apart.
                val firstRow = SectionRowContent(firstList, scope, secondState, 0)
                listScope.o(firstSize, firstKey, firstContentType, d_2(-632812321, true, firstRow))
                val secondList = fourth as ArrayList<*>
                if (secondList.isNotEmpty()) {
                    val header = SectionHeaderContent(1, secondList)
                    i_2.n(listScope, null, d_2(-1286964460, true, header), 3)
                }
                val secondKeyFunction = ItemKeyFunction(25)
                val secondSize = secondList.size
                val secondKey = IndexedKeyFunction(secondKeyFunction, 10, secondList)
                val secondContentType = Z_2(12, secondList)
                val secondRow = SectionRowContent(secondList, scope, secondState, 1)
                listScope.o(secondSize, secondKey, secondContentType, d_2(-632812321, true, secondRow))
            }
            else -> {
                // The first state is set to null before the task is handed on, so it is already
                // cleared when the task starts.
                val name = input as String
                (first as Y_2<Any?>).value = null
                val promoSource = fifth as PromoSource
                val secondState = second as Y_2<*>
                val thirdState = third as Y_2<*>
                val task = NameSubmitTask(promoSource, name, secondState, thirdState, null)
                // The fourth slot holds the scope object that receives the task.
                z_2.r(fourth as x_2, null, task, 3)
            }
        }
    }
}
