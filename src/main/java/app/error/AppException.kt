/*
 * A sealed set of app exceptions, each with a fixed message; InitException falls back to "init
 * error" when given null.
 */
package app.error

sealed class AppException(
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause) {

    class ApkUninstalledException : AppException("ApkUninstalled")
    class NoStorageException(cause: Throwable? = null) : AppException("NoRemainStorage", cause)
    class InitException(message: String?, cause: Throwable?) : AppException(message ?: "init error", cause)
}
