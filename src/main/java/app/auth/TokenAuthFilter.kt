package app.auth

import app.crypto.Sha256Util
import app.localserver.LocalServerAgent
import media.resp.ApiResponse
import ms.a_2
import app.servlet.d_2
import app.servlet.e_2
import app.servlet.f_2
import app.servlet.h_2
import app.servlet.i_2
import java.io.IOException
import java.util.Locale

/**
 * 认证过滤器
 *
 */
class TokenAuthFilter : d_2 {
    override fun a(filterConfig: f_2) {}

    /**
     * 过滤器
     */
    @Throws(IOException::class, ms.e_2::class)
    override fun b(request: h_2, response: i_2, filterChain: e_2) {
        val requestClientType = resolveClientType(request)
        val server = LocalServerAgent
        if (requestClientType != server.authType) {
            throw a_2()
        }
        val requestUri: String = request.C()
        val contextPath: String = request.c()
        val uri = requestUri.replace(contextPath, "")
        val isLogin = Regex("/app/login").matches(uri)
        // 已设置随机码时，只允许访问登录接口
        if (server.randomCode.isNotBlank() && !isLogin) {
            throw a_2()
        }

        // 非 auto_helper_android 客户端的媒体资源直接放行
        val isMediaRes = Regex("/media/(file|thumb)").matches(uri)
        if (requestClientType == 1 && isMediaRes) {
            filterChain.a(request, response)
            return
        }

        // Token认证
        if (!hasValidToken(request)) {

            // auto_helper_android 客户端访问媒体资源时抛出异常
            if (requestClientType == 2
                && isMediaRes
            ) {
                throw a_2()
            }
            val apiResponse = ApiResponse.create(101, "invalid token")
            response.f().write(apiResponse.toJson())
            return
        }
        filterChain.a(request, response)
    }

    fun resolveClientType(request: h_2): Int {
        val agent = request.z("agent")
        return if (agent == "auto_helper_android") {
            2
        } else {
            1
        }
    }

    /**
     * 判断token是否有效
     */
    fun hasValidToken(request: h_2): Boolean {
        val token = request.a().b("token")
        val requestUri: String = request.C()
        val contextPath: String = request.c()
        val uri = requestUri.replace(contextPath, "")
        val serverToken = LocalServerAgent.token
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
        val tokenUpperCase = token.toUpperCase(Locale.ROOT)
        return sha256Token == tokenUpperCase
    }

    companion object
}
