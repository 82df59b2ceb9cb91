/*
 * Holds device and CPU description values set one by one through setters, and renders them as a
 * single JSON-style object text. The key order in the output is fixed.
 */
package app.metrics;

public class DeviceInfo {
    public String deviceName;
    public String deviceCompany;
    public String osVersion;
    public String cpuName;
    public String cpuHardware;
    public String cpuArchitecture;
    public String cpuAbi;
    /**
     * The only numeric field; toString writes it as a bare number.
     */
    public int cpuNum;
    public String cpuMaxFreq;
    public String cpuMinFreq;
    public String memTotal;


    public void setCpuNum(int cpuNum) {
        this.cpuNum = cpuNum;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public void setCpuHardware(String cpuHardware) {
        this.cpuHardware = cpuHardware;
    }

    public void setCpuMaxFreq(String cpuMaxFreq) {
        this.cpuMaxFreq = cpuMaxFreq;
    }

    public void setCpuMinFreq(String cpuMinFreq) {
        this.cpuMinFreq = cpuMinFreq;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public void setDeviceCompany(String deviceCompany) {
        this.deviceCompany = deviceCompany;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMemTotal(String memTotal) {
        this.memTotal = memTotal;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // Quoted fields are copied as-is between double quotes, so a null field prints as "null"
        // in quotes and quote characters in a value are not escaped.
        String deviceName = "\"device_name\":\"" + this.deviceName + "\",";
        String deviceCompany = "\"device_company\":\"" + this.deviceCompany + "\",";
        String osVersion = "\"os_version\":\"" + this.osVersion + "\",";
        String cpuName = "\"cpu_name\":\"" + this.cpuName + "\",";
        String cpuHardware = "\"cpu_hardware\":\"" + this.cpuHardware + "\",";
        String cpuArchitecture = "\"cpu_architecture\":\"" + this.cpuArchitecture + "\",";
        String cpuAbi = "\"cpu_abi\":\"" + this.cpuAbi + "\",";
        // Each fragment except the last ends with a comma, so the pieces join in order into one
        // object without a separator step.
        String cpuNum = "\"cpu_num\":" + this.cpuNum + ",";
        // Both frequency strings are inserted without quotes, so their text becomes a bare value:
        // "2000000" gives "cpu_max_freq":2000000, and a null gives the literal null.
        String cpuMaxFreq = "\"cpu_max_freq\":" + this.cpuMaxFreq + ",";
        String cpuMinFreq = "\"cpu_min_freq\":" + this.cpuMinFreq + ",";
        // Last key, so no trailing comma before the closing brace.
        String memTotal = "\"mem_total\":\"" + this.memTotal + "\"";

        String info = "{"
                + deviceName
                + deviceCompany
                + osVersion
                + cpuName
                + cpuHardware
                + cpuArchitecture
                + cpuAbi
                + cpuNum
                + cpuMaxFreq
                + cpuMinFreq
                + memTotal
                + "}";
        return info;
    }
}
