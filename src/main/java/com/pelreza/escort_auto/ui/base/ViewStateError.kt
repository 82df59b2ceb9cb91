/*
 * Unchecked exception carrying an integer type, its message and an optional throwable.
 */
package com.pelreza.escort_auto.ui.base

class ViewStateError(val type: Int, val msg: String, val tr: Throwable? = null) :
    RuntimeException(msg)
