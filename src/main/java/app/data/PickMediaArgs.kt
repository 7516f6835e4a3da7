package app.data

/**
 * 🎭 选择媒体的配置数据类
 */
data class PickMediaArgs(
    val mimeType: Int,                      // 媒体类型
    val maxSelectNum: Int,                  // 最大选择数量
    val maxVideoSelectNum: Int,             // 最大视频选择数量
    val maxImageSize: Long,                 // 最大图片大小
    val maxVideoSize: Long,                 // 最大视频大小
    val maxVideoDuration: Int,              // 最大视频时长
    val gridCount: Int,                     // 网格列数
    val maxWidth: Int,                      // 可选的最大宽度
    val maxHeight: Int,                     // 可选的最大高度
    val language: Int,                      // 语言设置
    val preselectedIds: List<*>             // 预选 ID 列表
)
