/*
 * Wraps one coroutine job so that stop cancels the collection it runs.
 */
package adb.collector

import kotlinx.coroutines.Job

/**
 * 日志采集任务：持有采集协程，stop 时取消采集
 */
class LogCollector(private val job: Job) {

    fun stop() {
        job.cancel()
    }
}
