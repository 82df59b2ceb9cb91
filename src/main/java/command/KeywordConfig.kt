package command

import xb.c_2

sealed class KeywordConfig : CommandBase() {

    object KeywordBox : KeywordConfig() {

    }


    // 关键词类
    class Keyword : KeywordConfig() {

        /**
         * These fields are private and have no accessors in this class. Until set, the keyword is
         * empty and the size and threshold are zero.
         */
        @c_2("keyword")
        private var keyword: String = ""

        @c_2("keywordSize")
        private var keywordSize: Int = 0

        @c_2("nCmThreshold")
        private var nCmThreshold: Int = 0


    }
}
