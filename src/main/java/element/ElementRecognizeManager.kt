/*
 * Decodes an element-recognition switch message into a typed switch and resets each registered
 * handler that does not match it. dispatchMessage parses the UTF-8 JSON body into one of three
 * switch classes chosen by message type. It stops early on an unknown type or a disabled switch.
 * Every access to the handler list locks on the list, so a dispatch never iterates while
 * setHandlers replaces it or clearHandlers empties it.
 */
package element

import app.core.GsonHelper
import app.data.BaiduRecognizeSwitchEntity as BaiduRecognizeSwitch
import app.data.SymevoSwitch as SymevoRecognizeSwitch
import app.data.SwitchEntity
import app.data.ElementSwitch as TencentRecognizeSwitch
import app.frame.MessageTypes
import app.reporting.BaseMessageHandler
import app.sentry.EntityHandler
import com.pelreza.escort.proto.MessageProto
import log.Logger2

class ElementRecognizeManager {

    companion object {

        private const val TAG = "ElementRecognizeManager"

    }

    // 实际实现类
    private val handlers: MutableList<EntityHandler> = mutableListOf()

    fun dispatchMessage(msg: MessageProto.Message) {
        val msgText = msg.body.toByteArray().toString(Charsets.UTF_8)
        // The type checks run in order and the first match wins; a type that matches none of them
        // leaves switch null.
        val switch: SwitchEntity? = when {
            MessageTypes.isBaiduType(msg.type) -> {
                GsonHelper.fromJson(msgText, BaiduRecognizeSwitch::class.java).also {
                    Logger2.debug(TAG, "baidu - $it", null)
                }
            }

            MessageTypes.isElementType(msg.type) -> {
                GsonHelper.fromJson(msgText, TencentRecognizeSwitch::class.java).also {
                    Logger2.debug(TAG, "tencent - $it", null)
                }
            }

            MessageTypes.isAmapType(msg.type) -> {
                GsonHelper.fromJson(msgText, SymevoRecognizeSwitch::class.java).also {
                    Logger2.debug(TAG, "symevo - $it", null)
                }
            }

            else -> {
                null
            }
        }
        if (switch == null) {
            Logger2.warn(TAG, "unknown element recognize message type:${msg.type}", null)
            return
        }
        val enable = switch.isEnabled
        Logger2.debug(TAG, "element recognize cmd enable is $enable", null)
        if (!enable) {
            Logger2.warn(TAG, "element recognize cmd enable is closed, return", null)
            return
        }
        // Matching handlers are left untouched and every other handler gets onReset. runCatching
        // keeps one handler's failure from skipping the handlers after it.
        synchronized(handlers) {
            handlers.forEach { handler ->
                if (handler.matches(switch)) {
                    return@forEach
                }
                Logger2.info(TAG, "[$handler] is not mapping, stop it", null)
                runCatching {
                    handler.onReset()
                }
            }
        }
    }

    fun setHandlers(handlerList: List<BaseMessageHandler>) {
        synchronized(handlers) {
            handlers.clear()
            // Only EntityHandler instances are kept; any other BaseMessageHandler in the input is
            // dropped.
            val entityList =
                handlerList.filterIsInstance<EntityHandler>()
            handlers.addAll(entityList)
        }
    }

    /**
     * With no handlers left, a later dispatch resets nothing.
     */
    fun clearHandlers() {
        synchronized(handlers) {
            handlers.clear()
        }
    }

}
