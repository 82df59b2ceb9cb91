/*
 * Holds the access token and device id returned by device login.
 */
package com.pelreza.escort_auto.entity.remote.resp.device

data class DeviceLoginResp(
    val accessToken: String,
    val deviceId: String
)
