/*
 * Holds one city label's position, type, name and ranking attributes.
 */
package app.map.overlay2

data class City(val x: Double, val y: Double, val type: String, val name: String, val cityPriority: Int, val displayClass: Int, val adminClass: Int, val isStateCapital: Boolean)
