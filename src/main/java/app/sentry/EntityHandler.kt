/*
 * Contract with a reset hook and a boolean test on a SwitchEntity.
 */
package app.sentry

import app.data.SwitchEntity

interface EntityHandler {
    fun onReset()
    fun matches(entity: SwitchEntity): Boolean
}
