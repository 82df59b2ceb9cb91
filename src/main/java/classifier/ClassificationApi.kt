/*
 * Turns camera frames into top-five label predictions with one shared ONNX Runtime session.
 * initialize loads one label per line and opens the model, and must succeed before classify.
 * classify checks the frame, converts NV12 (color 0) to ARGB or takes 4-byte pixels as given
 * (color 1), then preprocess scales to 224x224 and writes planar normalized floats. topK ranks the
 * output row. Every call reuses the same cached buffers, so each preprocess overwrites the
 * previous input.
 */
package classifier

import ai.onnxruntime.OnnxTensor
import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtException
import ai.onnxruntime.OrtSession

import android.graphics.Rect
import android.os.SystemClock
import android.util.Log

import com.pelreza.lib_video_processor.YuvUtil

import common.DebugFlags as Debug

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.FloatBuffer

object ClassificationApi {
    /**
     * Set only by initialize; classify throws when it is still null.
     */
    private var session: OrtSession? = null
    private val labels = mutableListOf<String>()

    fun getEnvironment(): OrtEnvironment {
        return OrtEnvironment.getEnvironment()
    }

    var initialized = false
        private set

    /**
     * The FileNotFoundException thrown here is caught in initialize and wrapped as an init error.
     */
    @Throws(FileNotFoundException::class)
    fun checkFileExists(path: String, message: String) {
        if (!File(path).exists()) {
            throw FileNotFoundException(message)
        }
    }

    @Throws(ClassifierException::class)
    fun initialize(modelPath: String, labelPath: String) {
        try {
            checkFileExists(modelPath, "model file not exist")
            checkFileExists(labelPath, "label file not exist")
            // Cleared first so a repeated initialize replaces the labels rather than appending to
            // them.
            labels.clear()
            FileInputStream(File(labelPath))
                .reader(Charsets.UTF_8).use {
                    labels.addAll(it.readLines())
                }
            if (Debug.enabled)
                Log.d("ModelClassificationApi", "initialize: ${labels.joinToString()}")
            // 创建会话选项
            val sessionOptions = OrtSession.SessionOptions().apply {
                // 设置线程数
                setInterOpNumThreads(1)
                // 启用基础优化
                setOptimizationLevel(OrtSession.SessionOptions.OptLevel.BASIC_OPT)
            }
            // Opened after the labels load, so initialized turns true only when both files were
            // read.
            session = getEnvironment().createSession(modelPath, sessionOptions)
            initialized = true
            if (Debug.enabled)
                Log.d("ModelClassificationApi", "init: success")
        } catch (ortEx: OrtException) {
            throw ClassifierException(msg = "init session error", cause = ortEx)
        } catch (ex: Exception) {
            throw ClassifierException(msg = "init error", cause = ex)
        }
    }

    /**
     * rgba holds 224x224 pixels at 4 bytes each (200704 bytes); buffer holds 3 x 224 x 224 =
     * 150528 floats.
     */
    class InputBuffers(val rgba: ByteArray, val buffer: FloatBuffer)

    private var cachedBuffers: InputBuffers? = null

    /**
     * Allocates once and caches; later calls return the same objects after clear() resets the
     * float buffer's position and limit.
     */
    fun obtainBuffers(): InputBuffers {
        val buffers = cachedBuffers
        if (buffers == null) {
            val rgba = ByteArray(224 * 224 * 4)
            /* 输入形状: [1, 3, 224, 224] (NCHW格式) */
            val buffer = FloatBuffer.allocate(1 * 3 * 224 * 224)
            return InputBuffers(rgba, buffer).apply {
                cachedBuffers = this
            }
        } else {
            buffers.buffer.clear()
            return buffers
        }
    }

    /**
     * Writes planar RGB. For pixel y=1, x=2 the index is 226 and the offset 904; red goes to 226,
     * green to 50176 + 226 = 50402, and blue to 100352 + 226 = 100578. A negative scaler result
     * throws.
     */
    fun preprocess(data: ByteArray, width: Int, height: Int): FloatBuffer {
        val buffers = obtainBuffers()
        val rgba = buffers.rgba
        val buffer = buffers.buffer
        val ret = YuvUtil.scaleArgb(data, width, height, rgba, 224, 224, 0)
        if (ret < 0) {
            throw RuntimeException("resize argb failed($ret)")
        }
        val channelSize = 224 * 224
        for (y in 0 until 224) {
            for (x in 0 until 224) {
                /* 归一化到[0,1]范围（除以255.0） */
                val index = y * 224 + x
                val offset = index * 4
                // Masking turns a signed byte into 0..255, so byte -1 gives 1.0f, not a negative
                // value.
                val r = (rgba[offset].toInt() and 0xFF) / 255.0f
                val g = (rgba[offset + 1].toInt() and 0xFF) / 255.0f
                val b = (rgba[offset + 2].toInt() and 0xFF) / 255.0f
                /* 通道优先排列（RRR...GGG...BBB）
                 + 计算公式：通道索引 * 通道大小 + 行 * 宽度 + 列 */
                buffer.put(index, r)
                buffer.put(channelSize + index, g)
                buffer.put(2 * channelSize + index, b)
            }
        }
        // Absolute puts leave the position untouched; rewind makes sure tensor creation reads from
        // index 0.
        buffer.rewind()
        return buffer
    }

    /**
     * Sorts stably by descending score and keeps the first k, so tied scores keep the lower index
     * first. For example, [0.1, 0.7, 0.2] with k=2 gives (1, 0.7), (2, 0.2).
     */
    fun topK(probabilities: FloatArray, k: Int): List<Pair<Int, Float>> {
        class ScoreComparator : Comparator<Pair<Int, Float>> {
            override fun compare(p1: Pair<Int, Float>, p2: Pair<Int, Float>): Int {
                return compareValues(p2.second, p1.second)
            }
        }

        val indices = probabilities.mapIndexed { index, f ->
            index to f
        }.sortedWith(ScoreComparator()).take(k)
        return indices
    }

    @Throws(ClassifierException::class)
    fun classify(
        color: Int,
        data: ByteArray,
        width: Int,
        height: Int,
    ): ClassifyResult {
        if (width <= 0 || height <= 0) {
            throw ClassifierException(msg = "invalid image size")
        }
        val bytes = when (color) {
            0 -> {
                // NV12 is a full luma plane plus a half-size chroma plane, so a 640x480 frame must
                // be exactly 460800 bytes.
                if (data.size != width * height * 3 / 2) {
                    throw ClassifierException(msg = "data size is invalid")
                }
                val argb = ByteArray(width * height * 4)
                val ret = YuvUtil.nv12ToArgb(data, width, height, argb, Rect(0, 0, width, height))
                if (ret < 0) {
                    throw ClassifierException(msg = "convert yuv to argb failed($ret)")
                }
                argb
            }

            1 -> {
                // Four bytes per pixel, so a 640x480 frame must be exactly 1228800 bytes.
                if (data.size != width * height * 4) {
                    throw ClassifierException(msg = "data size is invalid")
                }
                data
            }

            else -> {
                throw ClassifierException(msg = "invalid color:$color")
            }
        }
        // Any preprocessing failure, including the scaler's RuntimeException, is rethrown as a
        // ClassifierException.
        val buffer = try {
            preprocess(bytes, width, height)
        } catch (ex: Exception) {
            throw ClassifierException(msg = "image preprocess error", cause = ex)
        }
        // Thrown outside the try below, so it reaches the caller unwrapped.
        val session = session?: throw NullPointerException("session is null, is forget init")
        val environment = getEnvironment()
        return try {
            val shape = longArrayOf(
                1, /* 批量大小为1 */
                3, /* 3通道 */
                224, /* 高度 */
                224, /* 宽度 */
            )
            val inputName = session.inputNames.iterator().next()
            // costTime covers tensor creation, the run and output extraction, but not conversion
            // or preprocessing.
            val si = SystemClock.uptimeMillis()
            val ortTensor: OnnxTensor = OnnxTensor.createTensor(
                environment,
                buffer,
                shape,
            )
            val output = ortTensor.use {
                session.run(
                    mapOf(
                        inputName to ortTensor,
                    )
                )
            }
            // Takes the first batch row of the first output, which is cast below to a FloatArray
            // of scores.
            val first = output.use {
                (it[0].value as Array<*>)[0]
            }
            val costTime = SystemClock.uptimeMillis()-si
            val probabilities = first as FloatArray
            val top = topK(probabilities, 5)
            // Indices past the end of the label list become Unknown instead of throwing.
            val result = top.map { i ->
                MarkAttribute(
                    name = if (i.first in labels.indices) {
                        labels[i.first]
                    } else {
                        "Unknown"
                    },
                    score = i.second,
                )
            }
            ClassifyResult(
                costTime,
                result,
            )
        } catch (ortEx: OrtException) {
            throw ClassifierException(msg = "session run error", cause = ortEx)
        } catch (ex: Exception) {
            throw ClassifierException(msg = "session run unknown error", cause = ex)
        } finally {
            runCatching {
                environment.close()
            }
        }
    }
}
