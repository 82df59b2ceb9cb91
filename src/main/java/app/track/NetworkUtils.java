/*
 * Gathers device network facts: a MAC address, the local IPv4 address, and two reachability
 * probes. resolveMacAddress tries three sources in turn: the wlan0 interface, the interface owning
 * the local IPv4 address, then WifiManager. Each getter returns the placeholder address when it
 * fails, and isValidMacAddress rejects that placeholder, so the next source is tried.
 * isNetworkAvailable runs the DNS probe first and pings only when that fails.
 */
package app.track;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.escort.net.EnvConfig;
import app.shell.ShellUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import okhttp3.HttpUrl;

/**
 * 网络工具类，获取MAC地址、IP地址等
 */
public class NetworkUtils {

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // 先获取一次MAC地址
        String mac = resolveMacAddress(context, null);

        // 如果MAC地址为空且WiFi未开启
        if (TextUtils.isEmpty(mac) && !isWifiEnabled(context)) {
            // 再次尝试获取
            mac = resolveMacAddress(context, null);
        }
        // A second, identical attempt runs only when the first gives nothing and WiFi reports
        // disabled; otherwise the first result, possibly null, is returned.
        return mac;
    }

    /**
     * 解析MAC地址
     *
     * @param invalidMacs 额外要忽略的无效MAC地址
     */
    public static String resolveMacAddress(Context context, String... invalidMacs) {
        // 尝试获取 wlan0 网卡MAC地址
        String mac = getWlan0MacAddress();
        // getMacAddress passes null for invalidMacs, which arrives as a null array, so only the
        // empty and placeholder checks apply.
        if (isValidMacAddress(mac, invalidMacs)) {
            return mac;
        }

        // 尝试通过本机IP对应的网卡获取
        mac = getMacFromInetInterface();
        if (isValidMacAddress(mac, invalidMacs)) {
            return mac;
        }

        // 尝试通过WiFiManager获取
        mac = getWifiMacAddress(context);
        if (isValidMacAddress(mac, invalidMacs)) {
            return mac;
        }
        // Reached when all three sources give an empty, placeholder or excluded value.
        return null;
    }

    /**
     * 判断MAC地址是否有效
     */
    public static boolean isValidMacAddress(String mac, String... invalidMacs) {
        if (TextUtils.isEmpty(mac)) return false;
        if ("02:00:00:00:00:00".equals(mac)) return false; // 安卓假MAC

        // 检查额外的无效MAC列表
        if (invalidMacs != null && invalidMacs.length > 0) {
            for (String invalid : invalidMacs) {
                // The comparison is exact and case-sensitive; the interface getters format
                // lowercase hex, so an uppercase entry would not match their output.
                if (invalid != null && invalid.equals(mac)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取网络IP地址
     */
    public static InetAddress getLocalInetAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // Interfaces that are down are skipped; the first up, non-loopback address whose
                // text has no colon, that is an IPv4 address, wins in enumeration order.
                if (!intf.isUp()) continue;
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String host = inetAddress.getHostAddress();
                        if (host != null && host.indexOf(':') < 0) {
                            return inetAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        // Null means no such address was found or the interface listing failed.
        return null;
    }

    /**
     * DNS解析测试
     */
    public static boolean isDnsResolvable(String domain) {
        if (TextUtils.isEmpty(domain)) {
            // the app's cloud on this machine when the run property escort.cloud names one
            domain = HttpUrl.get(EnvConfig.Companion.resolve("https://www.baidu.com")).host();
        }
        boolean result = false;
        try {
            // getByName either returns an address or throws, so the result is true exactly when
            // the name resolves; the lookup blocks the calling thread.
            result = InetAddress.getByName(domain) != null;
        } catch (UnknownHostException ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    /**
     * 通过本机IP对应的网卡获取MAC地址
     */
    public static String getMacFromInetInterface() {
        try {
            InetAddress inetAddress = getLocalInetAddress();
            if (inetAddress != null) {
                // Uses the IPv4 address chosen by getLocalInetAddress, so this MAC belongs to
                // whichever interface the enumeration reached first.
                NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
                if (networkInterface != null) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two lowercase hex digits plus a colon, with
                            // negative bytes printed as their unsigned value; bytes 0x0a and 0xbc
                            // give 0a:bc: before the trailing colon is dropped.
                            mac.append(String.format("%02x:", b));
                        }
                        return mac.substring(0, mac.length() - 1);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 使用WiFiManager获取MAC地址
     */
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The connection info is read only while WiFi is enabled; otherwise, or when the value
            // is empty, the placeholder is returned.
            if (wifiManager != null && isWifiEnabled(context)) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    String mac = info.getMacAddress();
                    if (!TextUtils.isEmpty(mac)) return mac;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * ping外网测试
     */
    public static boolean pingHost(String host) {
        if (TextUtils.isEmpty(host)) {
            host = "223.5.5.5";
        }
        String command = String.format("ping -c 1 %s", host);
        ShellUtil.CommandResult result = ShellUtil.INSTANCE.execCommands(new String[]{command}, null, false, false);
        // Success means the shell command exited with status zero, which ping gives when a reply
        // arrives.
        return result.getStatus() == 0;
    }

    /**
     * 遍历网卡获取wlan0的MAC地址
     */
    public static String getWlan0MacAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                // The name match ignores case; a wlan0 interface without a hardware address is
                // passed over, and the loop then ends with the placeholder.
                if (networkInterface != null && networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            mac.append(String.format("%02x:", b));
                        }
                        return mac.substring(0, mac.length() - 1);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 判断WiFi是否开启
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        // A missing WifiManager service counts as disabled.
        return false;
    }

    public static boolean isNetworkAvailable() {

        // The empty domain makes the DNS probe use its default host, and null makes the ping use
        // its default address.
        return NetworkUtils.isDnsResolvable("") || NetworkUtils.pingHost(null);
    }
}
