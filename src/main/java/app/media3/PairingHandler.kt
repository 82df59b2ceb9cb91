/*
 * Serves two POST routes under the context path: pairing-code login and logout. Any other path
 * raises NotFoundException, and any other method raises MethodNotAllowedException. Login compares
 * the JSON body's code with LocalServerAgent's current random code. On a match it makes a fresh
 * token, hands the raw token to the agent, and returns the car id with Sha256Util's hash of the
 * token. Logout asks the agent to stop the remote service. Every handled outcome is HTTP 200, with
 * success or failure carried in the ApiResponse body.
 */
package app.media3

import app.crypto.Sha256Util
import app.localserver.LocalServerAgent
import app.net.result.HttpRequestResult
import app.servlet.Request
import app.servlet.Response
import errors.MethodNotAllowedException
import errors.NotFoundException
import media.resp.ApiResponse
import media.resp.PairingCodeLoginResp
import org.json.JSONObject
import exchange.RequestWithBody
import java.util.UUID

class PairingHandler : BaseHandler() {

    override fun handle(req: Request, resp: Response): HttpRequestResult {
        // Stripping the context path leaves the route, e.g. requestURI /ctx/app/login with
        // contextPath /ctx gives /app/login.
        val subPath = req.requestURI.replace(req.contextPath, "")
        if (subPath != "/app/login" && subPath != "/app/logout") {
            throw NotFoundException()
        }
        if (!"POST".equals(
                req.method, true
            )
        ) {
            throw MethodNotAllowedException()
        }
        return when (subPath) {

            "/app/login" -> {
                var body = (req as RequestWithBody).body
                if (body == null) {
                    body = ""
                }
                val json = JSONObject(body)
                val code = json.optString("code")
                val curCode = LocalServerAgent.getRandomCode()
                // optString yields an empty string for a missing code, and requiring a non-blank
                // current code keeps an empty code from ever matching.
                if (curCode.isNotBlank() && code == curCode) {
                    val randomKey = UUID.randomUUID().toString()
                    val token =
                        randomKey.replace("-", "").lowercase()
                    val loginResp = PairingCodeLoginResp(
                        LocalServerAgent.getCarId(),
                        Sha256Util.hashString(token)
                    )
                    // The hash is returned only if the agent accepted the raw token; otherwise the
                    // client gets an error body.
                    if (LocalServerAgent.notifyTokenGenerated(token)) {
                        HttpRequestResult(
                            200,
                            ApiResponse.successWith(loginResp).toJson()
                        )
                    } else {
                        HttpRequestResult(
                            200,
                            ApiResponse.error("服务异常，请重启服务")
                                .toJson()
                        )
                    }
                } else {
                    HttpRequestResult(200, ApiResponse.error("配对码有误").toJson())
                }
            }

            "/app/logout" -> {
                if (LocalServerAgent.stopRemoteService()) HttpRequestResult(
                    200,
                    ApiResponse.success().toJson()
                )
                else HttpRequestResult(
                    200,
                    ApiResponse.error("服务异常，请手动停止服务").toJson()
                )
            }

            else -> throw NotFoundException()
        }
    }

    companion object
}
