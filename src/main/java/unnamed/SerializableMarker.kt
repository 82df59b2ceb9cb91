/*
 * Class with no members whose instances Java serialization can write, because it implements
 * Serializable.
 */
package unnamed

import java.io.Serializable

class SerializableMarker : Serializable
