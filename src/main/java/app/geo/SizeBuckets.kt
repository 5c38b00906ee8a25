/*
 * Maps widths in dp to resource bucket names and tests which bucket was chosen.
 */
package app.geo

object SizeBuckets {
  /**
   * This must be assigned before isSmallBucket is called, or that call throws
   * UninitializedPropertyAccessException.
   */
  lateinit var sizeBucket: String

  val sizeBuckets = mapOf(
    Pair(180, "w180dp-h180dp-xhdpi"),
    Pair(192, "w192dp-h192dp-xhdpi"),
    Pair(201, "w201dp-h238dp-xhdpi"),
    Pair(211, "w211dp-h211dp-340dpi"),
    Pair(227, "w227dp-h227dp-xhdpi")
  )

  fun isSmallBucket(): Boolean {
    return sizeBucket == "w180dp-h180dp-xhdpi"
  }
}
