/*
 * Gives callers a plain Boolean readiness check that never propagates the query's failures.
 */
package app.carinfo2

object SafeFlagChecker {
    /**
     * 查询数据是否可用；查询抛出异常或结果为空时返回 false。
     */
    fun isReady(): Boolean {
        return runCatching {
            BydVehicleData.isAvailable()
        }.getOrNull() ?: false
    }
}
