/*
 * Predicate over DayItemList that accepts every value; one shared instance ALWAYS_TRUE.
 */
package app.animation

internal class AlwaysTrueFunction : (DayItemList) -> Boolean {
    override fun invoke(value: DayItemList): Boolean = true

    companion object {
        val ALWAYS_TRUE: AlwaysTrueFunction = AlwaysTrueFunction()
    }
}
