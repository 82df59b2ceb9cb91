/*
 * Runtime exception carrying a numeric code, with the detail as its message.
 */
package app.dialog5

class DialogException (val code: Int, val detail: String, val tr: Throwable? = null) : RuntimeException(detail){

}
