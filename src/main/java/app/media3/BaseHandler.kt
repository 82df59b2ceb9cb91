/*
 * Route groups return an HttpRequestResult instead of writing output themselves, so status and
 * body are written in one place.
 */
package app.media3

import app.net.result.HttpRequestResult
import app.servlet.Request
import app.servlet.Response

/**
 * One group of the local server's routes; the result is written to the response by ResultHandler.
 */
abstract class BaseHandler {

    abstract fun handle(req: Request, resp: Response): HttpRequestResult
}
