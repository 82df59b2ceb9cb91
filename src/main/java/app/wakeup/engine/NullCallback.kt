/*
 * Declares NullCallback, a SessionHost subtype with no members of its own.
 */
package app.wakeup.engine

import app.speech.SessionHost

interface NullCallback : SessionHost
