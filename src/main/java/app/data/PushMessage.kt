package app.data

import com.google.gson.annotations.SerializedName

class PushMessage {
    @SerializedName("msgId") private var msgId = 0
    @SerializedName("msgType") var msgType = 0
        private set
    @SerializedName("title") private var title: String? = null
    @SerializedName("content") private var content: String? = null
    @SerializedName("jumpType") private var jumpType = 0
    @SerializedName("directType") private var directType = 0
    @SerializedName("bindId") private var bindId: String? = null
    @SerializedName("jumpUrl") private var jumpUrl: String? = null

    /**
     * The empty companion gives extension functions a place to hang as PushMessage members; only
     * msgType is readable from outside the class.
     */
    companion object
}
