package classifier

/**
 * The result of one classify call: the inference time in ms and the top classes, best first.
 */
data class ClassifyResult(val costTime: Long, val attributes: List<MarkAttribute>)
