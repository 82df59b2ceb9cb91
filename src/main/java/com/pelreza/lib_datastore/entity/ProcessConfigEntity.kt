/*
 * Holds one pid string, which Gson maps to and from the JSON key "pid".
 */
package com.pelreza.lib_datastore.entity

import com.google.gson.annotations.SerializedName

data class ProcessConfigEntity(
    @SerializedName("pid")
    val pid: String = ""
)
