package app.weather.ui

// Kind 0 stores a coordinate of a tapped position, every other kind stores a data index.
class SelectionUpdater(private val selectedState: O.b0_2<Any?>, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Kinds 1 to 3 and every other kind behave the same way. A null or non-Int value throws at
        // the cast.
        when (kind) {
            // Only the field a is kept, wrapped in a new g0.b_2.
            0 -> selectedState.value = g0.b_2.d((value as g0.b_2).a)
            1 -> selectedState.value = value as Int
            2 -> selectedState.value = value as Int
            3 -> selectedState.value = value as Int
            else -> selectedState.value = value as Int
        }
    }
}
