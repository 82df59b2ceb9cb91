/*
 * Chooses the WebSocket URL, OSS bucket and OSS endpoint from one shared testMode flag, so all
 * three switch together.
 */
package app.frame

/**
 * WebSocket 与 OSS 端点，区分测试模式与线上模式。
 */
object EscortEndpoints {

    /**
     * False by default, so the online values are returned until setTestMode(true) is called.
     */
    private var testMode: Boolean = false

    fun getWebSocketUrl(): String =
        if (testMode) "wss://gateway.sampledata.example/escort/collect/ws/test"
        else "wss://gateway.sampledata.example/escort/collect/ws"

    fun getBucketName(): String =
        if (testMode) "sample-escort-dev" else "sampledata-001"

    fun getOssEndpoint(): String =
        if (testMode) "oss-cn-shanghai.aliyuncs.com" else "oss-cn-hangzhou.aliyuncs.com"

    fun setTestMode(value: Boolean) { testMode = value }
}
