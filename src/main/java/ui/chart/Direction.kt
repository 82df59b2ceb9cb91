package ui.chart

/**
 * 图标内容的数据显示方向
 */
internal enum class Direction {

    /** 上下显示 */
    UP_DOWN,
    /** 左右显示 */
    LEFT_RIGHT

}
