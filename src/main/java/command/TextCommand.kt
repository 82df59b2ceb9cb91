package command

/**
 * The subclasses add no state. Which command a text list belongs to is told only by its type.
 */
sealed class TextCommand(val cmdTextList: List<String>){

    class Alpha(textList: List<String>) : TextCommand(textList)
    class Beta(textList: List<String>) : TextCommand(textList)
    class Gamma(textList: List<String>) : TextCommand(textList)
    class Delta(textList: List<String>) : TextCommand(textList)
    class Epsilon(textList: List<String>) : TextCommand(textList)
    class Zeta(textList: List<String>) : TextCommand(textList)
    class Eta(textList: List<String>) : TextCommand(textList)
    class Theta(textList: List<String>) : TextCommand(textList)
    class Iota(textList: List<String>) : TextCommand(textList)

    /**
     * Kappa and Mu are singletons with a fixed phrase, unlike the classes above that take their
     * list from the caller.
     */
    object Kappa : TextCommand(listOf("违章抓拍"))

    object Mu : TextCommand( listOf("我要拍照"))



}
