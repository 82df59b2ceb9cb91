/*
 * Serializes a car id and a token into a JSON response body.
 */
package media.resp

import com.google.gson.annotations.SerializedName

data class PairingCodeLoginResp(
    @SerializedName("carId") val carId: String,
    @SerializedName("token") val token: String,
)
