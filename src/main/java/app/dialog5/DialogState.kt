/*
 * Sealed dialog states with fixed numbers: Idle 0, Progress 2, Done 3 and Error 4. Progress and
 * Done also carry a type.
 */
package app.dialog5

sealed class DialogState(val state: Int) {

    object Idle : DialogState(0)
    class Progress(val type: Int) : DialogState(2)
    class Done(val type: Int) : DialogState(3)

    class Error(val code: Int, val cause: Throwable? = null) : DialogState(4)

    val isProgress get() = this is Progress
}
