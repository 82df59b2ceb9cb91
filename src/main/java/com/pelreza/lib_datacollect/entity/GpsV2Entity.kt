/*
 * Builds one GPS upload record from a batch of location points plus camera and recording state.
 * The cd.b_2 constructor copies each point into a y8.b_2, passing its time through parsedTime. It
 * then delegates to the b_2-list constructor, which takes id and time from the first point and
 * stores the result of c_2().a over the whole list as data.
 */
package com.pelreza.lib_datacollect.entity

import y8.b_2
import y8.c_2

class GpsV2Entity {
    val id: String
    val time: Long
    val cameraMode: Int
    val data: ByteArray
    val isOpenRecord: Int
    val screenState: Int
    val panoramicRecordState: Int

    constructor(
        id: String,
        time: Long,
        cameraMode: Int,
        data: ByteArray,
        isOpenRecord: Int,
        screenState: Int,
        panoramicRecordState: Int
    ) {
        this.id = id
        this.time = time
        this.cameraMode = cameraMode
        this.data = data
        this.isOpenRecord = isOpenRecord
        this.screenState = screenState
        this.panoramicRecordState = panoramicRecordState
    }

    /**
     * The list must not be empty, because first() throws on empty input; id is the first point's
     * time as text, and screenState is always 2 here.
     */
    constructor(locList: List<b_2>, cameraMode: Int, recording: Boolean, isPanoRecording: Boolean) {
        id = locList.first().e.toString()
        time = locList.first().e
        this.cameraMode = cameraMode
        data = c_2().a(ArrayList(locList))
        this.isOpenRecord = if (recording) 1 else 0
        this.screenState = 2
        panoramicRecordState = if (isPanoRecording) 1 else 0
    }

    companion object {
        const val MODE_BACK = 0
        const val MODE_FRONT = 1
        const val MODE_BOTH = 2

        // Timestamps lying far in the past are shifted by a fixed offset
        private fun parsedTime(time: Long): Long {
            // Example: a time of 0 lies more than 600000000000 ms before now, so 619315200000 is
            // added; a time inside that window passes through unchanged.
            return if (System.currentTimeMillis() - time < 600000000000L) {
                time
            } else 619315200000L + time
        }
    }

    /**
     * A cameraLensFacing of 2 selects MODE_BACK and any other value selects MODE_FRONT, so
     * MODE_BOTH is never produced here.
     */
    constructor(cameraLensFacing: Int, isRecording: Boolean, isPanoRecording: Boolean, deviceId: String, locList: List<cd.b_2>) : this(
        locList.map {
            b_2().apply {
                a = deviceId
                d = it.a()
                h = it.h()
                g = it.c()
                b = it.f()
                c = it.e()
                f = it.b()
                e = parsedTime(it.j())
                i = it.g()
                j = it.i()
            }
        },
        if (cameraLensFacing == 2) MODE_BACK else MODE_FRONT,
        isRecording,
        isPanoRecording
    )

}
