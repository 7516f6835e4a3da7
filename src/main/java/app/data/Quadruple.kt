package app.data

/**
 * 🎭 四元组
 */
data class Quadruple(
    val first: String,
    val second: Any?,
    val third: Any?,
    val fourth: Long
)
