/*
 * A strategy with no members of its own, adding nothing to the interface.
 */
package strategy

class DefaultThrowableStrategy : ThrowableStrategy
