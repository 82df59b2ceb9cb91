/*
 * Single ThrowableExtenderImpl instance, exposed to Java as a plain static field.
 */
package util.kotlin

import impl.ThrowableExtenderImpl

@JvmField
internal val extender: ThrowableExtender = ThrowableExtenderImpl()
