package ui.chart

/**
 * 图标类型
 */
enum class ChartType {

    /** 曲线图 */
    LINE_GRAPH,
    /** 柱状图 */
    BAR_CHART

}
