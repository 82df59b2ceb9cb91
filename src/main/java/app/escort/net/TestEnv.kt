/*
 * Gives EnvConfig another fixed host set; every derived API and live URL follows this baseUrl.
 */
package app.escort.net

class TestEnv : EnvConfig() {

    override fun baseUrl() = "https://test.app.example"

    override fun collectUrl() = "https://collect.app.example/escort/collect/test/"

    override fun ossBucket() = "1ren-escort-dev"

    override fun helpUrl() = "https://app.example/static/AutoHelp.html"
}
