package command

/**
 * The subclasses add no state. Which command a text list belongs to is told only by its type.
 */
sealed class TextCommand(val cmdTextList: List<String>){

    class CloseMiniProgram(textList: List<String>) : TextCommand(textList)
    class CloseSentry(textList: List<String>) : TextCommand(textList)
    class IllegalRecord(textList: List<String>) : TextCommand(textList)
    class LockVideo(textList: List<String>) : TextCommand(textList)
    class OpenMiniProgram(textList: List<String>) : TextCommand(textList)
    class OpenSentry(textList: List<String>) : TextCommand(textList)
    class StartRecord(textList: List<String>) : TextCommand(textList)
    class StopRecord(textList: List<String>) : TextCommand(textList)
    class TakePhoto(textList: List<String>) : TextCommand(textList)

    /**
     * IllegalRecordDefault and TakePhotoDefault are singletons with a fixed phrase, unlike the
     * classes above that take their list from the caller.
     */
    object IllegalRecordDefault : TextCommand(listOf("违章抓拍"))

    object TakePhotoDefault : TextCommand( listOf("我要拍照"))



}
