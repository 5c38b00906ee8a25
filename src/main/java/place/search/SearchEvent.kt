package place.search

/** What a place search hands its screen: predictions ([Data]) or one of the states below. */
sealed class SearchEvent

/** No network: no request was made. */
object NoNetwork : SearchEvent()

/** The search matched nothing, or its request failed. */
object NoPredictions : SearchEvent()

/** A search or a place lookup is running. */
object Loading : SearchEvent()

/** A place lookup ended. */
object PlaceError : SearchEvent()
