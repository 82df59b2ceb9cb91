package app.data

import xb.c_2

class PushMessage {
    @c_2("msgId") private var msgId = 0
    /**
     * The only field readable from outside, and its setter stays private.
     */
    @c_2("msgType") var msgType = 0
        private set
    @c_2("title") private var title: String? = null
    @c_2("content") private var content: String? = null
    @c_2("jumpType") private var jumpType = 0
    @c_2("directType") private var directType = 0
    @c_2("bindId") private var bindId: String? = null
    @c_2("jumpUrl") private var jumpUrl: String? = null

    companion object
}
