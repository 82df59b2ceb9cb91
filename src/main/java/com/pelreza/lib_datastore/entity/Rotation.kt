/*
 * Lists the four right-angle rotations, with index running from 0 to 3 in 90-degree steps.
 */
package com.pelreza.lib_datastore.entity

enum class Rotation(val index: Int) {
    ROTATION_0(0),
    ROTATION_90(1),
    ROTATION_180(2),
    ROTATION_270(3)
}
