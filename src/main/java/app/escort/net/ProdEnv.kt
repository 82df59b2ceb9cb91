/*
 * Fills EnvConfig's abstract hosts with fixed values, so apiUrl, liveUrl and wsUrl all derive from
 * this baseUrl.
 */
package app.escort.net

class ProdEnv : EnvConfig() {

    override fun baseUrl() = "https://app.example"

    override fun collectUrl() = "https://collect.app.example/escort/collect/"

    override fun ossBucket() = "escort-pro"

    override fun helpUrl() = "https://app.example/static/AutoHelp.html"
}
