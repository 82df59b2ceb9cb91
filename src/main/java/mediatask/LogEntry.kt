/*
 * When run, it only writes one log line marking the start of the chain.
 */
package mediatask

import log.Logger2
import task.BaseTask

/** Root of the media check chain: CheckSentryMediaTask and the media checks after it. */
class LogEntry : BaseTask() {

    override fun run() {
        Logger2.info("LogEntry", "start media check tasks", null)
    }
}
