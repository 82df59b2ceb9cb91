/*
 * Nested listener interfaces declare callbacks for wakeup and recognition events, and nested data
 * classes turn engine JSON strings into typed results passed to those callbacks. Every parse
 * function wraps its JSON reading in runCatching, logs any failure through Logger2 with the raw
 * string, and returns null instead of throwing. WakeupResult.parse picks its keys by event name,
 * while RecognitionResult.parse fills recognition text only when the error code is zero.
 * Volume.parse uses strict getters, so missing keys make it return null.
 */
package app.speech

import com.google.gson.annotations.SerializedName
import log.Logger2
import org.json.JSONObject

interface SpeechListener {

    /**
     * WakeupListener declares no methods itself; implementers of WakeupCallbacks receive the
     * wakeup events.
     */
    interface WakeupListener : SpeechListener {
        interface WakeupCallbacks : WakeupListener {
            fun onWakeup(command: Int, keyword: String?, wakeupResult: WakeupResult?)

            fun onAudioData(buffer: ByteArray?, begin: Int, sampleCount: Int)

            /**
             * Unlike onWakeup, the result here is non-null, so a null from WakeupResult.parse has
             * to be dealt with before this can be called.
             */
            fun onWakeupResult(param: String?, wakeupResult: WakeupResult)

            fun onReady()

            fun onStop()

            /**
             * The private name, originalJson and desc still take part in the generated equals,
             * hashCode and toString, so two results with the same word and code differ when their
             * raw JSON differs.
             */
            data class WakeupResult(
                @SerializedName("name") private val name: String,
                @SerializedName("originalJson") private val originalJson: String,
                // 关键字文本
                @SerializedName("word") val word: String,
                // 错误信息描述
                @SerializedName("errorDesc") private val desc: String,
                // 错误码
                @SerializedName("error") val errorCode: Int
            ) {
                // For "wp.data" events errorCode comes from the "errorCode" key, for all other
                // names from "error"; a missing key reads as 0 and so counts as success.
                val isError: Boolean get() = errorCode != 0

                companion object {
                    /**
                     * For example, name "wp.data" with {"errorCode":0,"word":"hello"} gives word
                     * "hello" and errorCode 0, and any other name with {"error":3,"desc":"busy"}
                     * gives word "" and errorCode 3. Input that is not a JSON object throws inside
                     * runCatching and yields null.
                     */
                    fun parse(name: String, jsonStr: String): WakeupResult? {
                        return runCatching {
                            val json = JSONObject(jsonStr)
                            val errorCode: Int
                            val errorDesc: String
                            val keyword: String
                            // Only the "wp.data" event carries a keyword, and it is read only when
                            // errorCode is 0, so a failed wakeup always has an empty word.
                            if ("wp.data" == name) {
                                errorCode = json.optInt("errorCode")
                                errorDesc = json.optString("errorDesc")
                                keyword = if (errorCode == 0) json.optString("word") else ""
                            } else {
                                // Other events use the "error" and "desc" keys and never carry a
                                // keyword.
                                errorCode = json.optInt("error")
                                errorDesc = json.optString("desc")
                                keyword = ""
                            }
                            WakeupResult(
                                name = name,
                                originalJson = jsonStr,
                                word = keyword,
                                desc = errorDesc,
                                errorCode = errorCode
                            )
                        }.onFailure {
                            Logger2.log("VoiceWakeup", "WakeupResult json parse failed, json[$jsonStr]", it)
                        }.getOrNull()
                    }
                }
            }
        }
    }

    interface RecognitionListener : SpeechListener {
        interface RecognitionCallbacks : RecognitionListener {
            fun onResult(recognizeResult: RecognitionResult)

            fun onBeginOfSpeech()

            fun onEndOfSpeech()

            fun onAudioData(buffer: ByteArray?, begin: Int, sampleCount: Int)

            fun onStart()

            fun onVolumeChanged(volumePercent: Int, volume: Int)

            fun onStopped()

            fun onPartialResult(results: Array<String>?, result: RecognitionResult)

            fun onCancel()

            fun onRecognizeText(text: String?)

            fun onFinalResult(results: Array<String>?, result: RecognitionResult)

            fun onPause()

            fun onError(errorCode: Int, subCode: Int, desc: String?, result: RecognitionResult)

            fun onResume()

            data class Volume(
                @SerializedName("volumePercent") val volumePercent: Int = -1,
                @SerializedName("volumeValue") val volumeValue: Int = -1,
                @SerializedName("originalJson") private val originalJson: String = ""
            ) {
                companion object {
                    /**
                     * Unlike the other parsers this uses getInt, so a missing or non-numeric
                     * "volume-percent" or "volume" throws and returns null rather than defaulting
                     * to 0; {"volume-percent":40,"volume":1200} gives Volume(40, 1200).
                     */
                    fun parse(jsonStr: String): Volume? {
                        return runCatching {
                            val json = JSONObject(jsonStr)
                            val volumePercent: Int = json.getInt("volume-percent")
                            val volume: Int = json.getInt("volume")
                            // originalJson is not passed, so it keeps its empty default here.
                            Volume(volumePercent, volume)
                        }.onFailure {
                            Logger2.log("SpeechRecognitionImpl", "Volume json parse failed, json[$jsonStr]", it)
                        }.getOrNull()
                    }
                }
            }

            /**
             * Because recognitionResults is an array, the data class's generated equality would
             * compare it by reference, which is why equals and hashCode are written out below.
             */
            data class RecognitionResult(
                // 原始数据
                @SerializedName("originalJson") private val originalJson: String,
                // 识别文本：不分词
                @SerializedName("recognitionResults") val recognitionResults: Array<String>,
                // 识别文本：分词
                @SerializedName("origin_result") private val originalResult: String,
                // 描述
                @SerializedName("desc") val desc: String,
                // 结果类型：final_result - 最终识别结果，partial_result - 临时识别结果
                @SerializedName("result_type") private val resultType: String,
                // 错误码：0为正常，非0为错误
                @SerializedName("error") val errorCode: Int,
                // 子错误码
                @SerializedName("sub_error") val subErrorCode: Int
            ) {
                val isError: Boolean get() = errorCode != 0

                /**
                 * resultType is matched as an exact string, so any other value, including "" when
                 * the key is missing, makes isNlu, isFinal and isPartial all false.
                 */
                val isNlu: Boolean get() = resultType == "nlu_result"

                val isFinal: Boolean get() = resultType == "final_result"

                val isPartial: Boolean get() = resultType == "partial_result"

                // 数组按内容比较
                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (other !is RecognitionResult) return false
                    if (originalJson != other.originalJson) return false
                    if (!recognitionResults.contentEquals(other.recognitionResults)) return false
                    if (originalResult != other.originalResult) return false
                    if (desc != other.desc) return false
                    if (resultType != other.resultType) return false
                    if (errorCode != other.errorCode) return false
                    return subErrorCode == other.subErrorCode
                }

                /**
                 * Combines the same seven fields as equals with the usual multiplier 31, using
                 * contentHashCode for the array so results with equal contents hash alike and can
                 * serve as set members or map keys.
                 */
                override fun hashCode(): Int {
                    var result = originalJson.hashCode()
                    result = 31 * result + recognitionResults.contentHashCode()
                    result = 31 * result + originalResult.hashCode()
                    result = 31 * result + desc.hashCode()
                    result = 31 * result + resultType.hashCode()
                    result = 31 * result + errorCode
                    result = 31 * result + subErrorCode
                    return result
                }

                companion object {
                    /**
                     * Builds a result holding only codes, desc and type, then replaces the text
                     * fields only on success; for
                     * {"error":0,"result_type":"final_result","origin_result":"r","results_recognition":["hi,
                     * there."]} the result has recognitionResults ["hi there"] and isFinal true.
                     */
                    fun parse(jsonStr: String): RecognitionResult? {
                        return runCatching {
                            val recognitionResults = mutableListOf<String>()
                            val json = JSONObject(jsonStr)
                            // 语音识别服务是否返回了错误码，为0表示未发生错误，非0表示发生了错误
                            val errorCode = json.optInt("error")
                            // 子错误码，用于确定更详细的错误类型
                            val subError = json.optInt("sub_error")
                            // 错误码描述：若error为非0，则desc描述了错误码解释
                            val desc = json.optString("desc")
                            // 结果类型，包括final_result/partial_result
                            // final_result：此字段表示当前json是识别到的最终结果json，在识别结束后搜集json解析获得最终结果
                            // partial_result：此字段表示当前json为识别到的临时结果json
                            // nlu_result：此字段表示当前json为语义解析的返回json
                            // error：此字段表示当前json为错误信息
                            val resultType = json.optString("result_type")

                            // Fields from optInt and optString default to 0 and "" when absent, so
                            // an empty object parses into a successful-looking result with no
                            // text.
                            var result = RecognitionResult(
                                originalJson = jsonStr,
                                recognitionResults = emptyArray(),
                                originalResult = "",
                                desc = desc,
                                resultType = resultType,
                                errorCode = errorCode,
                                subErrorCode = subError
                            )

                            if (0 == errorCode) {
                                // getString throws when "origin_result" is missing, so on a zero
                                // error code that key is required and its absence makes the whole
                                // parse return null.
                                val originResult = json.getString("origin_result")

                                val tempArr = json.optJSONArray("results_recognition")
                                // When the array is missing or empty, the result keeps its empty
                                // recognitionResults and an empty originalResult, even though
                                // origin_result was read.
                                if (tempArr != null && 0 < tempArr.length()) {
                                    val length = tempArr.length()
                                    // In java.util.regex \p{Punct} covers ASCII punctuation, so
                                    // "hello, world." becomes "hello world"; an entry made only of
                                    // punctuation still adds an empty string.
                                    for (i1 in 0 until length) {
                                        // 去标点符号
                                        tempArr.getString(i1)
                                            ?.replace(Regex("\\p{Punct}"), "")
                                            ?.let { recognitionResults.add(it) }
                                    }
                                    // copy keeps originalJson, desc, resultType and both codes
                                    // from the initial object and replaces only the two text
                                    // fields.
                                    result = result.copy(
                                        recognitionResults = recognitionResults.toTypedArray(),
                                        originalResult = originResult
                                    )
                                }
                            }
                            result
                        }.onFailure {
                            // Malformed JSON and a missing origin_result end here, and the caller
                            // receives null.
                            Logger2.log(
                                "SpeechRecognitionImpl",
                                "RecognitionResult json parse failed, json[$jsonStr]",
                                it
                            )
                        }.getOrNull()
                    }
                }
            }
        }
    }

}
