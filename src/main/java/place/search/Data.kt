/*
 * Search event that carries the fetched predictions to collectors of the view model's events.
 */
package place.search

import app.places.PlacePredictions

data class Data(val result: PlacePredictions) : SearchEvent()
