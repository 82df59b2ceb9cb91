/*
 * Listens for voltages from start to stop and turns each voltage into one outgoing message; the
 * only incoming type it handles is the server's receipt.
 */
package live.processor

import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live
import log.Logger2
import process.connection.PowerEventDispatcher

/**
 * Reports the car's low battery: while remote monitoring is on, each voltage that PowerEventDispatcher hands on
 * is sent to the server (12000); its receipt (12001) is logged.
 */
class BydPowerProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    override fun handlesMessageType(type: Int): Boolean = type == 12001

    override fun start() {
        super.start()
        // The listener exists only between start and stop, since stop clears it, so voltages
        // reported outside that window are never sent.
        PowerEventDispatcher.setListener { voltage ->
            val sent = send(Live.Message.newBuilder().setType3(1).setCmdType2(12000)
                .setLowBattery2(Live.LowBattery.newBuilder().setVoltage(voltage).build()).build())
            // A false result means the socket was closed; the voltage is logged but never resent.
            Logger2.info(TAG, "low battery($voltage) sent:$sent", null)
        }
    }

    override fun stop() {
        super.stop()
        PowerEventDispatcher.clearListener()
    }

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        Logger2.info(TAG, "low battery received by server", null)
    }

    companion object {
        private const val TAG = "BydPowerProcessor"
    }
}
