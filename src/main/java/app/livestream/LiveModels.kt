/*
 * Adds null-tolerant text and field-by-field equality helpers for Live.PushStream and Live.Video,
 * so either type can be printed or compared on selected fields without handling null separately.
 */
package app.livestream

import com.pelreza.escort_auto.proto.Live

// Live.PushStream 扩展函数
fun Live.PushStream?.pushStreamToString(): String {
    // A null receiver prints as the text "null" instead of throwing.
    return this?.let {
        "PushStream(state=$state, url='$streamAddress', channel=$channel, level=$level, interval: $interval)"
    } ?: "null"
}

// Live.Video 扩展函数
fun Live.Video?.videoToString(): String {
    return this?.let {
        "Video(time=$time, videoType=$videoType, size=$size, control(state=${control.state}, url=${control.streamAddress}))"
    } ?: "null"
}

// Live.PushStream 扩展equals方法
fun Live.PushStream?.pushStreamEquals(other: Any?): Boolean {
    // A null receiver is never equal to anything, so two nulls compare as unequal.
    if (this == null) return false
    if (other == null) return false
    if (other !is Live.PushStream) return false
    if (other.streamAddress != this.streamAddress) return false
    if (other.state != this.state) return false
    if (other.channel != this.channel) return false
    if (other.level != this.level) return false
    if (other.interval != this.interval) return false

    return true
}

// Live.Video 扩展equals方法
fun Live.Video?.videoEquals(other: Any?): Boolean {
    if (this == null) return false
    if (other == null) return false
    if (other !is Live.Video) return false
    if (other.time != this.time) return false
    if (other.videoType != this.videoType) return false
    if (other.size != this.size) return false
    // Only the control's state and stream address are compared; other control fields do not affect
    // the result.
    if (other.control.state != this.control.state) return false
    if (other.control.streamAddress != this.control.streamAddress) return false

    return true
}
