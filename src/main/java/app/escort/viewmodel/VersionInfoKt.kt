/*
 * Names the halves of a (Boolean, VersionResp?) pair: isForce reads first, versionInfo reads
 * second.
 */
package app.escort.viewmodel

import app.response.VersionResp

fun Pair<Boolean, VersionResp?>.versionInfo() = second

fun Pair<Boolean, VersionResp?>.isForce() = first
