/*
 * Configures the embedded server and dispatches each request. The query's prefix picks a route
 * group, the context path is set, and the token filter wraps the group's call before its result is
 * written. The handler map is built once and shared by all worker threads.
 */
package app.net.result

import android.app.Service
import app.auth.TokenAuthFilter
import app.media3.BaseHandler
import app.media3.MediaHandler
import app.media3.PairingHandler
import app.server.RequestHandler
import errors.NotFoundException
import exchange.RequestWithBody
import exchange.Response
import routing.Router
import java.io.File
import java.net.URLConnection

/**
 * The local server's settings and routes, all under the context path /escort (the paths MediaResp hands out):
 * /escort/app/... goes to PairingHandler, /escort/media/... to MediaHandler, past TokenAuthFilter, and
 * the HttpRequestResult they return is written as the response (a File as its content, anything else as JSON text).
 */
class ResultHandler(private val service: Service) : Router, RequestHandler {

    private val handlers: Map<String, BaseHandler> =
        mapOf("$CONTEXT_PATH/app/" to PairingHandler(), "$CONTEXT_PATH/media/" to MediaHandler())

    private val authFilter = TokenAuthFilter()

    override fun getListenPort(): Int = 12508

    override fun getUploadDirectory(): String = service.cacheDir.absolutePath

    override fun getThreadCount(): Int = 10

    override fun getAllowedMethods(): Array<String> = arrayOf("GET", "POST")

    override fun isKeepAlive(): Boolean = false

    override fun getRequestHandler(): RequestHandler = this

    override fun handle(query: String, requestWithBody: RequestWithBody, response: Response) {
        // The first key that prefixes the query wins: /escort/media/list goes to MediaHandler, and
        // an unmatched path such as /escort/other throws NotFoundException.
        val handler = handlers.entries.firstOrNull { query.startsWith(it.key) }?.value ?: throw NotFoundException()
        requestWithBody.setContextPath(CONTEXT_PATH)
        authFilter.doFilter(requestWithBody, response) { req, resp -> write(handler.handle(req, resp), response) }
    }

    private fun write(result: HttpRequestResult, response: Response) {
        // The status is set before the output stream is used, because headers have to precede the
        // body.
        response.setStatus(result.code)
        val out = response.outputStream
        when (val data = result.data) {
            null -> response.setContentLengthLong(0)
            is File -> {
                // The type is guessed from the file's extension, so .jpg gives image/jpeg, and
                // unknown extensions fall back to octet-stream.
                response.setContentType(URLConnection.guessContentTypeFromName(data.name) ?: "application/octet-stream")
                response.setContentLengthLong(data.length())
                data.inputStream().use { it.copyTo(out) }
            }
            else -> {
                // Other data is sent as its toString text, encoded in UTF-8. The length is the
                // byte count, not the character count.
                val bytes = data.toString().toByteArray()
                response.setContentType("application/json; charset=UTF-8")
                response.setContentLengthLong(bytes.size.toLong())
                out.write(bytes)
            }
        }
        out.flush()
    }

    override fun shutdown() {}

    companion object {
        private const val CONTEXT_PATH = "/escort"
    }
}
