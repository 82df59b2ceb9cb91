package strategy

/**
 * What ThrowableExtender.createStrategy gives; no caller names a member of it.
 */
interface ThrowableStrategy
