/*
 * One timed snapshot of service state, memory, CPU and temperature values. Its text form is a
 * JSON-style object ending in a comma, made to be concatenated with other samples.
 */
package app.metrics;

public class PerfSample {
    /**
     * Written as a bare number in the output.
     */
    public long time;
    public String serviceState;
    public long pss;
    public long totalPss;
    public long cpu;
    public long totalCpu;
    public String temperature;

    public void setCpu(long cpu) {
        this.cpu = cpu;
    }

    public void setServiceState(String serviceState) {
        this.serviceState = serviceState;
    }

    public void setPss(long pss) {
        this.pss = pss;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalCpu(long totalCpu) {
        this.totalCpu = totalCpu;
    }

    public void setTotalPss(long totalPss) {
        this.totalPss = totalPss;
    }

    @Override
    public String toString() {
        // time, pss, totalPss, cpu and totalCpu are longs and print as bare numbers. Only
        // serviceState is quoted.
        String time = "\"time\":" + this.time + ",";
        String serviceState = "\"serviceState\":\"" + this.serviceState + "\",";
        String pss = "\"pss\":" + this.pss + ",";
        String totalPss = "\"totalPSS\":" + this.totalPss + ",";
        String cpu = "\"cpu\":" + this.cpu + ",";
        String totalCpu = "\"totalCPU\":" + this.totalCpu + ",";
        // temperature is a String yet is left unquoted, so its text is emitted as a raw value, and
        // a null gives null.
        String temp = "\"temperature\":" + this.temperature;

        // Trailing comma separates samples when they are joined into a list
        String info = "{"
                + time
                + serviceState
                + pss
                + totalPss
                + cpu
                + totalCpu
                + temp
                + "},";
        return info;
    }
}
