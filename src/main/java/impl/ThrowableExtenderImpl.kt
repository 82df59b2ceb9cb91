package impl

import util.kotlin.ThrowableExtender

/**
 * The shared extender: the base's reflective addSuppressed, which every JVM here has.
 */
internal class ThrowableExtenderImpl : ThrowableExtender()
