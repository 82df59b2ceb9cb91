/*
 * Runs ClassifyModelVersionTask on the IO executor after ModelDependencyTask and logs the result.
 */
package mediatask

import executor.AppExecutors
import log.Logger2
import java.util.concurrent.ExecutorService
import task.BaseTask

class CheckSentryModelVersionTask : BaseTask() {
    /**
     * The model task is created on the first access of model, which run makes.
     */
    private val modelHolder = lazy { ClassifyModelVersionTask() }
    val model: ClassifyModelVersionTask get() = modelHolder.value

    override val executor: ExecutorService
        get() = AppExecutors.getIoExecutor()

    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(ModelDependencyTask::class.java)
    }

    override fun run() {
        // runCatching catches anything thrown by execute and logs it, so a failure is never
        // rethrown from run.
        runCatching {
            model.execute()
        }.onSuccess {
            Logger2.info(TAG, "CheckSentryModelVersionTask success", null)
        }.onFailure {
            Logger2.error(TAG, "CheckSentryModelVersionTask fail", it)
        }
    }

    companion object {
        private const val TAG = "CheckSentryModelVersionTask"
    }
}
