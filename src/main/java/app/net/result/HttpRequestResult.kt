/*
 * Pairs a numeric result code with an optional, untyped response payload.
 */
package app.net.result

data class HttpRequestResult(
    val code: Int,
    val data: Any? = null
) {
    override fun toString(): String {
        return "HttpRequestResultDomain(code=$code, data=$data)"
    }
}
