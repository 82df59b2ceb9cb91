/*
 * Holds optional, mutable start and end markers for road navigation, as a Serializable value.
 */
package com.pelreza.escort_auto.entity.jsbridge

import java.io.Serializable
import unnamed.SerializableMarker

data class RoadNavigationEntity(
    var start: SerializableMarker?,
    var end: SerializableMarker?
) : Serializable
