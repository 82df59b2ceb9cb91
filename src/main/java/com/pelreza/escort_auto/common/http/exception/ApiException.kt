package com.pelreza.escort_auto.common.http.exception

/**
 * 服务端API返回的非正常错误码
 */
class ApiException(code: Int, msg: String) : BaseException(code, msg)
