/*
 * Builds one report object from sample texts and storage sizes. appendPerformance keeps
 * concatenating comma-terminated sample strings, and toString turns that run into a JSON-style
 * array by removing its final character, then adds the sizes and time-consumed text.
 */
package app.metrics;

public class PerformanceReport {
    public String performances;
    public String timeConsume;
    public long sdcardAvailableSize;
    public long sdcardAllSize;

    /**
     * Sets the strings to empty, not null, so a later toString gives an empty array and
     * "timeConsume":"".
     */
    public void reset() {
        this.performances = "";
        this.timeConsume = "";
        this.sdcardAvailableSize = 0;
        this.sdcardAllSize = 0;
    }

    public void setSdcardAllSize(long sdcardAllSize) {
        this.sdcardAllSize = sdcardAllSize;
    }

    public void setSdcardAvailableSize(long sdcardAvailableSize) {
        this.sdcardAvailableSize = sdcardAvailableSize;
    }

    public void setTimeConsume(String timeConsume) {
        // Prefixing "" makes a null argument become the text "null".
        this.timeConsume = "" + timeConsume;
    }

    /**
     * A null accumulator is treated as empty, so the first append stores the argument alone: null
     * then "{a}," gives "{a},".
     */
    public void appendPerformance(String performance) {
        StringBuilder builder = new StringBuilder();
        if (this.performances != null) {
            builder.append(this.performances);
        }
        builder.append(performance);
        this.performances = builder.toString();
    }

    @Override
    public String toString() {
        // Each appended sample ends with a comma; drop the last one to close the array
        String samples = this.performances == null || this.performances.isEmpty()
                ? ""
                : this.performances.substring(0, this.performances.length() - 1);
        // With samples "{a},{b}," trimmed to "{a},{b}" the result is "performances":[{a},{b}].
        String performances = "\"performances\":[" + samples + "]";
        String sdcardAvailableSize = "\"sdcardAvalibleSize\":" + this.sdcardAvailableSize;
        String sdcardAllSize = "\"sdcardAllSize\":" + this.sdcardAllSize;
        String timeConsume = "\"timeConsume\":\"" + this.timeConsume + "\"";
        String info = "{"
                + performances + "," + sdcardAvailableSize + "," + sdcardAllSize + "," + timeConsume
                + "}";
        return info;
    }
}
