/*
 * When run, it only logs that the model and report tasks are starting.
 */
package mediatask

import log.Logger2
import task.BaseTask

/** Root of the model chain: CheckSentryModelVersionTask and the daily reports after it. */
class ModelDependencyTask : BaseTask() {

    override fun run() {
        Logger2.info("ModelDependencyTask", "start model and report tasks", null)
    }
}
