/*
 * Serializable record of a command push time, a media path and a status; the no-argument form uses
 * status 3.
 */
package app.media.model

import java.io.Serializable

/**
 * 违法录像实体
 */
class IllegalMediaEntity(
    var cmdPushTime: Long,
    var mediaPath: String,
    var mediaStatus: Int) : Serializable{

    constructor() :this(0L,"",3)

    override fun toString(): String {
        return "IllegalMediaEntity(cmdPushTime: $cmdPushTime, mediaPath: $mediaPath, mediaStatus: $mediaStatus)"
    }

}
