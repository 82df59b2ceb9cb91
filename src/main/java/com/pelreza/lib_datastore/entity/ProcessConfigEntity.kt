package com.pelreza.lib_datastore.entity

import h6.c_2

/**
 * Holds a pid, written under the key "pid"; it defaults to an empty string.
 */
data class ProcessConfigEntity(
    @c_2("pid")
    val pid: String = ""
)
