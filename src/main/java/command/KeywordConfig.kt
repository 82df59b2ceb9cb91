/*
 * Sealed command type with a member-less singleton, KeywordBox, and a Keyword class whose three
 * private fields Gson maps from the named JSON keys.
 */
package command

import com.google.gson.annotations.SerializedName

sealed class KeywordConfig : CommandBase() {

    object KeywordBox : KeywordConfig() {

    }


    // 关键词类
    class Keyword : KeywordConfig() {

        @SerializedName("keyword")
        private var keyword: String = ""

        @SerializedName("keywordSize")
        private var keywordSize: Int = 0

        @SerializedName("nCmThreshold")
        private var nCmThreshold: Int = 0


    }
}
