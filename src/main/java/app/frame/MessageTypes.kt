/*
 * Defines the integer message types exchanged between client and server, and turns them into
 * Chinese descriptions. Most codes come in consecutive pairs where the second acknowledges the
 * first. For example, the client sends 3001 as a heartbeat and the server answers with 3002. Three
 * private lists group the detection start and result codes. isBaiduType, isAmapType and
 * isElementType use them to classify a type, and isKnownType combines the three.
 */
package app.frame

/**
 * 消息类型，端侧与服务端之间的协议。
 */
object MessageTypes {

    // 系统消息
    const val SYSTEM_CONNECT_SUCCESS = 1001

    // 连接鉴权
    const val CONNECT_SIGN_ERROR = 2001
    const val CONNECT_TOKEN_MISMATCH = 2002
    const val CONNECT_USER_NOT_FOUND = 2003

    // 心跳
    const val HEARTBEAT_CLIENT_SEND = 3001
    const val HEARTBEAT_SERVER_RECEIVE = 3002

    // 设备注册
    const val BIND_CLIENT_SEND = 4001
    const val BIND_SERVER_RECEIVE = 4002
    const val BIND_SERVER_DISPATCH = 4003
    const val BIND_CLIENT_RECEIVE = 4004

    // 网络状态上报
    const val NETWORK_STATUS_REPORT = 4101
    const val NETWORK_STATUS_SERVER_RECEIVE = 4102

    // 设备轨迹
    const val DEVICE_TRACK_CLIENT_SEND = 5001
    const val DEVICE_TRACK_SERVER_RECEIVE = 5002
    const val DEVICE_TRACK_REPORT_SWITCH_SERVER_DISPATCH = 5203
    const val DEVICE_TRACK_REPORT_SWITCH_CLIENT_RECEIVE = 5204

    // 图片任务与订单
    const val TASK_IMAGE_REQUEST = 6001
    const val TASK_IMAGE_CLIENT_RECEIVE = 6002
    const val TASK_IMAGE_COMPLETE = 6003
    const val TASK_IMAGE_SERVER_RECEIVE = 6004
    const val TASK_EXTRACT_COLLECT = 6100
    const val TASK_EXTRACT_STATUS = 6101
    const val TASK_EXTRACT_SERVER_RECEIVE = 6102
    const val TASK_EXTRACT_RESULT = 6103
    const val TASK_EXTRACT_CANCEL = 6104

    // 消息格式异常
    const val MESSAGE_FORMAT_ERROR = 7001

    // 服务消息
    const val SERVICE_ORDER_RECEIVE = 8001
    const val SERVICE_ORDER_REPLY = 8002

    // 要素识别
    const val TARGET_DETECTION_START = 9001
    const val TARGET_DETECTION_CLIENT_RECEIVE = 9002
    const val TARGET_DETECTION_TASK_RESULT = 9003
    const val TARGET_DETECTION_SERVER_RECEIVE = 9004

    // 百度与高德端采识别
    const val DETECTION_BAIDU_START = 9101
    const val DETECTION_BAIDU_CLIENT_RECEIVE = 9102
    const val DETECTION_BAIDU_TASK_RESULT = 9103
    const val DETECTION_BAIDU_SERVER_RECEIVE = 9104
    const val DETECTION_AMAP_START = 9201
    const val DETECTION_AMAP_CLIENT_RECEIVE = 9202

    /**
     * Holds only the element detection start and result codes. The acknowledgements 9002 and 9004
     * are not listed, so isElementType(9002) returns false.
     */
    private val elementTypes: List<Int> = listOf(9001, 9003)
    /**
     * Holds the Baidu start and result codes; the acknowledgements 9102 and 9104 fall outside it.
     */
    private val baiduTypes: List<Int> = listOf(9101, 9103)
    /**
     * Holds only the AMap start code; 9202 is not included.
     */
    private val amapTypes: List<Int> = listOf(9201)

    /**
     * Each getter returns the matching constant unchanged.
     */
    fun getDetectionBaiduTaskResult(): Int = DETECTION_BAIDU_TASK_RESULT
    fun getDetectionBaiduServerReceive(): Int = DETECTION_BAIDU_SERVER_RECEIVE
    fun getDetectionBaiduClientReceive(): Int = DETECTION_BAIDU_CLIENT_RECEIVE
    fun getDetectionBaiduStart(): Int = DETECTION_BAIDU_START
    fun getDetectionAmapClientReceive(): Int = DETECTION_AMAP_CLIENT_RECEIVE
    fun getDetectionAmapStart(): Int = DETECTION_AMAP_START
    /**
     * Each check is a membership test over one of the fixed lists, which hold at most two
     * elements.
     */
    fun isBaiduType(type: Int): Boolean = type in baiduTypes
    fun isAmapType(type: Int): Boolean = type in amapTypes
    fun isElementType(type: Int): Boolean = type in elementTypes
    /**
     * Returns true only for the five detection codes in the three lists. For example, 1001 or 9002
     * returns false.
     */
    fun isKnownType(type: Int): Boolean = isBaiduType(type) || isAmapType(type) || isElementType(type)

    /**
     * Unlisted codes, such as 7002, return "未知类型".
     */
    fun describeType(type: Int): String {
        return when (type) {
            SYSTEM_CONNECT_SUCCESS -> "连接成功"
            CONNECT_SIGN_ERROR -> "签名错误"
            CONNECT_TOKEN_MISMATCH -> "令牌不匹配"
            CONNECT_USER_NOT_FOUND -> "用户不存在"
            HEARTBEAT_CLIENT_SEND -> "客户端发送心跳包"
            HEARTBEAT_SERVER_RECEIVE -> "服务端收到心跳包"
            BIND_CLIENT_SEND -> "客户端发送注册信息"
            BIND_SERVER_RECEIVE -> "服务端收到注册信息"
            BIND_SERVER_DISPATCH -> "服务端下发设备注册请求指令"
            BIND_CLIENT_RECEIVE -> "客户端收到设备注册的请求指令"
            NETWORK_STATUS_REPORT -> "客户端上报网络状态"
            NETWORK_STATUS_SERVER_RECEIVE -> "服务端确认收到网络状态"
            DEVICE_TRACK_REPORT_SWITCH_SERVER_DISPATCH -> "服务端下发设备轨迹上报开关指令"
            DEVICE_TRACK_REPORT_SWITCH_CLIENT_RECEIVE -> "客户端收到设备轨迹上报开关指令"
            // 5101 and 5102 have no constants but share the track upload and acknowledgement texts
            // of 5001 and 5002. 5201 and 5202 below are the AMap track variants.
            DEVICE_TRACK_CLIENT_SEND, 5101 -> "客户端上传轨迹"
            DEVICE_TRACK_SERVER_RECEIVE, 5102 -> "服务端确认收到轨迹"
            5201 -> "客户端上传高德轨迹"
            5202 -> "服务端确认收到高德轨迹"
            TASK_IMAGE_REQUEST -> "服务端下发图片指令"
            TASK_IMAGE_CLIENT_RECEIVE -> "客户端确认收到图片指令"
            TASK_IMAGE_COMPLETE -> "客户端发送图片完成指令"
            TASK_IMAGE_SERVER_RECEIVE -> "服务端收到图片完成指令"
            // 6100 has the same text as 6001, so the two codes read alike in any output.
            TASK_EXTRACT_COLLECT -> "服务端下发图片指令"
            TASK_EXTRACT_CANCEL -> "服务端下发图片订单取消指令"
            TASK_EXTRACT_STATUS -> "客户端上报订单状态"
            TASK_EXTRACT_SERVER_RECEIVE -> "服务端收到订单状态信息"
            TASK_EXTRACT_RESULT -> "服务端下发图片结果上报指令"
            SERVICE_ORDER_RECEIVE -> "服务消息下发"
            SERVICE_ORDER_REPLY -> "服务消息接收"
            MESSAGE_FORMAT_ERROR -> "消息内容格式异常"
            TARGET_DETECTION_START -> "服务端下发要素识别开关指令"
            TARGET_DETECTION_CLIENT_RECEIVE -> "客户端确认接收到服务端下发的要素识别开关指令"
            TARGET_DETECTION_TASK_RESULT -> "客户端上报要素识别结果"
            TARGET_DETECTION_SERVER_RECEIVE -> "服务端收到客户端上报的要素识别结果"
            DETECTION_BAIDU_START -> "服务端下发百度端采识别开关指令"
            DETECTION_BAIDU_CLIENT_RECEIVE -> "客户端确认收到百度端采识别开关指令"
            DETECTION_BAIDU_TASK_RESULT -> "客户端上报百度端采识别结果"
            DETECTION_BAIDU_SERVER_RECEIVE -> "服务端确认收到百度端采识别结果"
            DETECTION_AMAP_START -> "服务端下发高德端采识别开关指令"
            DETECTION_AMAP_CLIENT_RECEIVE -> "客户端确认收到高德端采识别开关指令"
            else -> "未知类型"
        }
    }
}
