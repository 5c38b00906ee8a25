package app.progress

/**
 * The generated equals, hashCode and copy cover all twelve styles.
 */
data class Typography(
    val display1: FontResolverHolder,
    val display2: FontResolverHolder,
    val display3: FontResolverHolder,
    val title1: FontResolverHolder,
    val title2: FontResolverHolder,
    val title3: FontResolverHolder,
    val body1: FontResolverHolder,
    val body2: FontResolverHolder,
    val button: FontResolverHolder,
    val caption1: FontResolverHolder,
    val caption2: FontResolverHolder,
    val caption3: FontResolverHolder,

    )
