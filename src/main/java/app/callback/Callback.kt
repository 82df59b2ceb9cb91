/*
 * A generic callback with one run() method, which uses neither IT nor SL.
 */
package app.callback

interface Callback<IT, SL> {
    fun run()
}
