package app.escort.net

abstract class EnvConfig {

    abstract fun baseUrl(): String
    fun apiUrl() = baseUrl() + "/escort/"

    /**
     * The same in every environment; only the abstract members vary.
     */
    fun ossEndpoint() = "oss-cn-shanghai.aliyuncs.com"

    fun liveUrl() = baseUrl() + "/escort/live/"

    fun carSystemUrl() = baseUrl() + "/escort/car/system/"

    fun ossStsUrl() = "https://app.example/oss-sts/escort"

    abstract fun ossBucket(): String

    fun aboutLabUrl() = "https://test.app.example/static/AboutLab.html"

    abstract fun helpUrl(): String

    /** The end of this environment's own pages' links (its help page), which always load in the app's web view. */
    fun linkSuffix() = helpUrl()

    fun privacyUrl() = "https://app.example/static/AutoPrivacy.html"

    fun agreementUrl() = "https://app.example/static/AutoAgreement.html"

    abstract fun collectUrl(): String
}
