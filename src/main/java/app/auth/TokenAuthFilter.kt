/*
 * Decides per request whether to pass it down the filter chain, based on client type, a pending
 * random code and a token. doFilter rejects any client type that differs from
 * LocalServerAgent.getAuthType(). While a random code is set, it admits only the login path. Type
 * 1 clients reach the two media paths freely, and every other request must pass hasValidToken.
 */
package app.auth

import app.crypto.Sha256Util
import app.localserver.LocalServerAgent
import media.resp.ApiResponse
import app.exception.ServletException
import app.servlet.Filter
import app.servlet.FilterChain
import app.servlet.FilterConfig
import app.servlet.Request
import app.servlet.Response
import errors.AccessDeniedException
import java.io.IOException
import java.util.Locale

/**
 * 认证过滤器
 *
 */
class TokenAuthFilter : Filter {
    override fun init(filterConfig: FilterConfig) {}

    /**
     * 过滤器
     */
    @Throws(IOException::class, ServletException::class)
    override fun doFilter(request: Request, response: Response, filterChain: FilterChain) {
        val requestClientType = resolveClientType(request)
        if (requestClientType != LocalServerAgent.getAuthType()) {
            throw AccessDeniedException()
        }
        val requestUri: String = request.requestURI
        val contextPath: String = request.contextPath
        // Strips the context path so the exact-path checks below see "/app/login" rather than
        // "/ctx/app/login".
        val uri = requestUri.replace(contextPath, "")
        // Regex.matches must cover the whole path, so only exactly "/app/login" counts as login.
        val isLogin = Regex("/app/login").matches(uri)
        // 已设置随机码时，只允许访问登录接口
        if (LocalServerAgent.getRandomCode().isNotBlank() && !isLogin) {
            throw AccessDeniedException()
        }

        // 非 auto_helper_android 客户端的媒体资源直接放行
        val isMediaRes = Regex("/media/(file|thumb)").matches(uri)
        // The media check uses the same whole-path rule, so "/media/file" and "/media/thumb"
        // qualify but "/media/file/1" does not.
        if (requestClientType == 1 && isMediaRes) {
            filterChain.doFilter(request, response)
            return
        }

        // Token认证
        if (!hasValidToken(request)) {

            // auto_helper_android 客户端访问媒体资源时抛出异常
            if (requestClientType == 2
                && isMediaRes
            ) {
                // For type 2 clients, an invalid token on a media path throws instead of getting
                // the JSON error.
                throw AccessDeniedException()
            }
            // Other requests with an invalid token get code 101 in a JSON body and never reach the
            // chain.
            val apiResponse = ApiResponse.errorWithCode(101, "invalid token")
            response.writer.write(apiResponse.toJson())
            return
        }
        filterChain.doFilter(request, response)
    }

    /**
     * Any agent value other than the one literal below, including a missing parameter, yields type
     * 1.
     */
    fun resolveClientType(request: Request): Int {
        val agent = request.getParameter("agent")
        return if (agent == "auto_helper_android") {
            2
        } else {
            1
        }
    }

    /**
     * 判断token是否有效
     */
    fun hasValidToken(request: Request): Boolean {
        val token = request.session.getHeader("token")
        val requestUri: String = request.requestURI
        val contextPath: String = request.contextPath
        val uri = requestUri.replace(contextPath, "")
        val serverToken = LocalServerAgent.getToken()
        // Before any server token exists, the login path is let through with no token at all.
        if (serverToken.isBlank() && uri == "/app/login") {
            return true
        }
        if (token == null || token.isBlank()) {
            return false
        }
        if (serverToken.isBlank()) {
            return false
        }
        val sha256Token = Sha256Util.hashString(serverToken)
        // The hash is uppercase hex, so uppercasing the client token accepts it in either case.
        val tokenUpperCase = token.uppercase(Locale.ROOT)
        return sha256Token == tokenUpperCase
    }

    companion object
}
