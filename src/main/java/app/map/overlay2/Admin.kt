/*
 * Holds one country or state name label with its map anchor position.
 */
package app.map.overlay2

data class Admin(val x: Double, val y: Double, val type: String, val name: String)
