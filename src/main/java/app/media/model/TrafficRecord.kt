/*
 * Immutable traffic sample that is compared by value, so equals and hashCode use all five fields.
 */
package app.media.model

class TrafficRecord(val date: String, val trafficType: Int, val tag: String, val bytes: Long, val time: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrafficRecord) return false

        return date == other.date &&
                trafficType == other.trafficType &&
                tag == other.tag &&
                bytes == other.bytes &&
                time == other.time
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + trafficType
        result = 31 * result + tag.hashCode()
        result = 31 * result + bytes.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    /**
     * The output is comma-separated and leaves out time, so two unequal records can print the same
     * line.
     */
    override fun toString(): String {
        return "$date,$trafficType,$tag,$bytes"
    }
}
