/*
 * Turns a Live.Message into a one-line Chinese description by mapping cmdType to a command name
 * and wrapping it according to the message type.
 */
package app.livestream

import com.pelreza.escort_auto.proto.Live

/**
 * 消息描述格式化
 */
object MessageDescriber {
    fun describe(message: Live.Message): String {
        val message_content = when (message.cmdType) {
            1000 -> "连接成功"
            5000 -> "心跳"
            6000 -> "推流指令"
            7000 -> "告警结果"
            7010 -> "告警配置(" + message.detectedAlarm + ")"
            7020 -> "告警上报通知结果回执"
            10000 -> "车机配置调整哨兵(" + message.sentinel + ")"
            11001 -> "车辆震动报警上报"
            9000, 9001 -> "视频指令"
            9010, 9011 -> "获取视频列表"
            9020, 9021 -> "上传视频列表"
            12000 -> "低电量客户端上报"
            12001 -> "低电量服务端回执"
            else -> "未知命令(" + message.cmdType + ")"
        }
        // Type 1 marks an issued message and type 2 a receipt; e.g. cmdType 5000 with type 2
        // yields "回执心跳消息".
        return when (message.type) {
            1 -> "主动下发${message_content}消息"
            2 -> "回执${message_content}消息"
            else -> "未知类型(${message.type})，$message_content"
        }
    }
}
