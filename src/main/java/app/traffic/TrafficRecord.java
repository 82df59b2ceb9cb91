/*
 * Holds one usage interval: start and end times in seconds as TrafficController sets them, bytes
 * used, and a remaining value.
 */
package app.traffic;

public class TrafficRecord {
    public long startTime;
    public long endTime;
    public long amount;
    public long remain;

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof TrafficRecord)) return false;
        TrafficRecord n = (TrafficRecord) o;
        // Equality over all four fields drives the duplicate check in addRecord and the removal in
        // removeRecords.
        return ((n.startTime == startTime) & (n.endTime == endTime) & (n.amount == amount) & (n.remain == remain));
    }

    @Override
    public String toString() {
        // Builds JSON object text with the keys parseRecords reads, which toJsonArray relies on.
        String result = "{";
        result += "\"start_time\":" + startTime + ",";
        result += "\"end_time\":" + endTime + ",";
        result += "\"amount\":" + amount + ",";
        result += "\"remain\":" + remain + "}";
        return result;
    }
}
