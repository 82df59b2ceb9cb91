/*
 * Carries a package name and a flag for whether that package should be disabled; the companion
 * builds one for a fixed package.
 */
package adb.function

class AppEnableStatus(val packageName: String, val disable: Boolean) : AdbCommand() {

    companion object {
        /**
         * com.byd.cdr 是否禁用
         */
        fun createBydStatus(disable: Boolean): AppEnableStatus {
            return AppEnableStatus("com.byd.cdr", disable)
        }
    }

    override fun toString(): String {
        return "AppEnableStatus(" +
                "packageName: ${packageName}, " +
                "enable: ${disable})"
    }

}
