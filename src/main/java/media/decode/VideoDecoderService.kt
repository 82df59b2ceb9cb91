/*
 * Decodes a video file with VideoDecoder and pushes its frames through StreamPusher to a publish
 * URL. start hands the Config to the decoder and sets state to 0. When onPrepared reports the
 * frame size, the pusher starts with that size and the config's fps and bitrate, state becomes 1,
 * and each later frame is pushed. stop always returns state to -1, and the semaphore lets only one
 * start or stop run at a time. Decoder errors and pusher start failures stop pushing and are
 * reported through callback.
 */
package media.decode

import android.os.SystemClock
import app.publish.StreamPusher
import java.util.concurrent.Semaphore
import log.Logger2

class VideoDecoderService {

    class Config(
            val videoPath: String,
            val publishUrl: String,
            val maxWidth: Int,
            val fps: Int,
            val bitrate: Int) {

        /**
         * Value equality over all five fields lets _start recognize a repeated start with the same
         * settings, and hashCode mixes the same fields with multiplier 31 to stay consistent with
         * it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (Config::class.java != other?.javaClass) return false

            other as Config

            if (videoPath != other.videoPath) return false
            if (publishUrl != other.publishUrl) return false
            if (maxWidth != other.maxWidth) return false
            if (fps != other.fps) return false
            return bitrate == other.bitrate
        }

        override fun hashCode(): Int {
            var result = videoPath.hashCode()
            result = 31 * result + publishUrl.hashCode()
            result = 31 * result + maxWidth
            result = 31 * result + fps
            result = 31 * result + bitrate
            return result
        }

        override fun toString(): String {
            return "Config(videoPath='$videoPath', publishUrl='$publishUrl', maxWidth=$maxWidth, fps=$fps, bitrate=$bitrate)"
        }
    }

    interface ErrorListener {

        fun onError(e: Exception)
    }

    var callback: ErrorListener? = null

    private val camera = VideoDecoder()
    private val streamer = StreamPusher()

    // 0 => running
    // 1 => opened ( executed [streamer.start] success )
    // -1 => stop
    @Volatile
    private var state = -1
    private val lock = Semaphore(1, false)
    private var config: Config? = null

    private val cameraListener = object : VideoDecoder.DecodeListener {
        // onFinished stops only the pusher and leaves state as it is, so isRunning stays true
        // until stop is called.
        override fun onFinished() {
            try {
                streamer.stop()
            } catch (e: Exception) {
                Logger2.warn(TAG, "stop streaming failed", e)
            }
        }

        override fun onFrame(data: ByteArray, timestamp: Long) {
            // Frames are stamped with SystemClock.uptimeMillis at push time rather than with the
            // decoder's timestamp, and a push failure is reported but does not stop the service.
            if (!isRunning) {
                Logger2.warn(TAG, "frame=>service is not running,ignore", null)
                return
            }

            try {
                streamer.pushFrame(data, SystemClock.uptimeMillis())
            } catch (e: Exception) {
                Logger2.warn(TAG, "update frame failed", e)
                callback?.onError(e)
            }
        }

        override fun onPrepared(w: Int, h: Int) {
            if (!isRunning) {
                Logger2.warn(TAG, "onPrepare:$ service is not running,ignore", null)
                return
            }


            try {
                val cfg = config!!
                // A false return is turned into an exception so it shares the catch path, which
                // stops the whole service and then notifies callback.
                if (streamer.start(cfg.publishUrl, w, h, cfg.fps, cfg.bitrate)) {
                    state = 1
                    Logger2.debug(TAG, "start streaming success", null)
                } else {
                    throw RuntimeException("start streaming failed")
                }
            } catch (e: Exception) {
                Logger2.error(TAG, "start streaming pusher failed", e)
                stop()
                callback?.onError(e)
            }
        }

        override fun onError(code: Int, msg: String) {
            if (!isRunning) {
                Logger2.warn(TAG, "camera=>service is not running,ignore", null)
                return
            }

            try {
                // The decoder is not stopped here and state is not reset: only the pusher is
                // stopped before the error goes to callback.
                streamer.stop()
            } catch (e: Exception) {
                Logger2.warn(TAG, "stop streaming failed", e)
            }

            callback?.onError(RuntimeException("decoder error : $code,$msg"))
        }

    }

    /**
     * This is true while decoding (0) or pushing (1), and the listener callbacks drop their events
     * when it is false.
     */
    val isRunning: Boolean
        get() = state == 0 || state == 1


    fun start(config: Config) {
        // This blocks until no other start or stop is in progress.
        lock.acquire()

        try {
            _start(config)

            state = 0
        } catch (e: Exception) {
            // Failures, including a start with another config while not idle, are logged and
            // passed on to the caller; state is left as it was.
            Logger2.error(TAG, "start: start failed", e)
            throw e
        } finally {
            lock.release()
        }

    }

    fun stop() {
        lock.acquire()

        try {
            _stop()
        } catch (e: Exception) {
            Logger2.error(TAG, "stop streaming failed", e)
        } finally {
            // state returns to -1 even when _stop throws, and that exception is logged rather than
            // passed on.
            state = -1
            lock.release()
        }
    }

    fun _start(config: Config) {
        Logger2.debug(TAG, "_start: $config", null)
        // A second start with an equal Config while state is 0 or 1 returns here without
        // restarting, while an unequal Config while not idle throws below.
        if (this.config == config && state != -1) {
            Logger2.warn(TAG, "config not changed,ignore start action", null)
            return
        }

        if (state != -1) throw IllegalStateException("streaming service is not idle")

        this.config = config

        camera.setListener(cameraListener)
        camera.prepare(config.videoPath, config.fps, config.maxWidth)
        camera.start()
    }

    fun _stop() {
        config = null
        camera.setListener(null)
        camera.stop()
        streamer.stop()
        Logger2.debug(TAG, "_stop: stop success", null)
    }

    companion object {
        private val TAG = "VideoDecoderService"
    }

}
