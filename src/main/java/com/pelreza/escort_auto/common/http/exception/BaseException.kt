/*
 * IOException that carries a numeric error code along with its message.
 */
package com.pelreza.escort_auto.common.http.exception

import java.io.IOException

open class BaseException(val errorCode: Int, val msg: String) : IOException(msg) {
    companion object
}
