package app.data

/**
 * 🎭 七元组
 */
data class Septuple(
    val first: Any?,
    val second: Int,
    val third: Int,
    val fourth: Long,
    val fifth: Int,
    val sixth: Int,
    val seventh: Long
)
