/*
 * Collects device, app, CPU, memory, storage and network details on Android, mostly returning a
 * fallback value instead of throwing. Most getters wrap a platform call or a read of a /proc or
 * /sys file in a try block, and turn null, blank or failed results into the UNKNOWN sentinel
 * through orUnknown or valueOrUnknown. CpuInfo parses processor data from the file system and
 * feeds getCpuInfoJson, while MacAddressProvider tries several MAC sources in a fixed order. The
 * storage helpers combine StatFs with File size queries; the Compat variants run them on the IO
 * dispatcher under timeouts and block the calling thread.
 */
package device2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import log.Logger2
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.ByteOrder
import java.util.Collections
import java.util.Enumeration
import java.util.Locale

/**
 * The lint suppressions cover the whole object, so the identifier and permission-guarded calls
 * below compile without warnings; missing permissions show up only at runtime, as exceptions that
 * the getters catch.
 */
@SuppressLint("HardwareIds","MissingPermission")
object AndroidUtil {
    private val TAG = AndroidUtil::class.java.simpleName
    /**
     * Sentinel string returned by most getters when a value cannot be read; callers can test for
     * it with isNotUnknown.
     */
    val UNKNOWN = "UNKNOWN"

    /**
     * Matches className against the class name of each running service's component; a missing
     * ActivityManager, an empty list or any exception gives false.
     */
    fun isServiceRunning(context: Context, className: String): Boolean {
        return try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                ?: return false
            val services = manager.getRunningServices(Int.MAX_VALUE)
            if (services.isNullOrEmpty()) return false
            services.any { className == it.service.className }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Accepts only values that pass MacAddressProvider.isValidMac, so null, blank and the fixed
     * address 02:00:00:00:00:00 all become UNKNOWN.
     */
    fun valueOrUnknown(value: String?): String {
        return if (MacAddressProvider.isValidMac(value)) {
            value!!
        } else {
            UNKNOWN
        }
    }

    /**
     * Compares without regard to case, so "unknown" counts as the sentinel, while null counts as
     * known because equals(null) is false.
     */
    fun isNotUnknown(value:String?):Boolean{
        return !UNKNOWN.equals(value,ignoreCase = true)
    }

    /**
     * Non-blank values are returned untrimmed, so " x " comes back with its spaces.
     */
    fun orUnknown(value:String?):String{
        if(value == null || value.isBlank()){
            return UNKNOWN
        }
        return value
    }

    /**
     * Any exception from the settings lookup is swallowed, and a null or blank result becomes
     * UNKNOWN.
     */
    fun getAndroidId(ctx: Context): String {
        var s:String? = null
        try {
            s = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (_:Exception){

        }
        return orUnknown(s)
    }

    /**
     * If the package lookup fails, s stays empty and orUnknown turns it into UNKNOWN; other
     * exception types are not caught here.
     */
    fun getVersionCode(ctx: Context): String {
        var s =""
        try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // From Android P the full long version code is used; older releases only expose the
            // int field.
            s = if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                "${info.longVersionCode}"
            } else {
                @Suppress("DEPRECATION")
                "${info.versionCode}"
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return orUnknown(s)
    }

    fun getVersionName(ctx: Context): String {
        return try {
            // A package without a versionName reports "0.0.0", the same value used when the lookup
            // fails.
            return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "0.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "0.0.0"
        }
    }

    /**
     * Builds a JSON object with the processor and hardware names, the overall min and max
     * frequency, and a "cpus" array of per-core name and frequency objects. Any exception,
     * including a JSON error, makes the method return UNKNOWN.
     */
    fun getCpuInfoJson():String{
        try {
            val cpuInfo = CpuInfo()
            val json  = JSONObject()
            json.put("processName",cpuInfo.getProcessor())
            json.put("hardwareName",cpuInfo.getHardware())
            json.put("maxFreq",cpuInfo.getMaxFrequency())
            json.put("minFreq",cpuInfo.getMinFrequency())

            val jsonArray = JSONArray()
            cpuInfo.getCpuFrequencies().map {
                val jsonObj = JSONObject()
                jsonObj.put("name",it.first)
                jsonObj.put("minFrequency",it.second)
                jsonObj.put("maxFrequency",it.third)
                return@map jsonObj
            }.forEach {
                jsonArray.put(it)
            }
            json.put("cpus",jsonArray)
            return json.toString()
        } catch (e:Exception){

        }
        return UNKNOWN
    }

    fun getProcessorInfo():String{
        return CpuInfo().getProcessor()
    }

    fun getBoard(): String {
        // The elvis fallback covers a null platform field; this and the following Build getters
        // return the field unchanged otherwise.
        return Build.BOARD ?: UNKNOWN
    }

    fun getBrand(): String {
        return Build.BRAND ?: UNKNOWN
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER ?: UNKNOWN
    }

    fun getModel(): String {
        return Build.MODEL ?: UNKNOWN
    }

    fun getDevice(): String {
        return Build.DEVICE ?: UNKNOWN
    }

    fun getProduct(): String {
        return Build.PRODUCT ?: UNKNOWN
    }



    /**
     * Null or empty paths give 0 without calling StatFs, and runCatching also maps StatFs failures
     * to 0. For example, 4096-byte blocks with 1000 free blocks give 4,096,000.
     */
    fun getAvailableBytes(path: String?): Long {
        return kotlin.runCatching {
            if (TextUtils.isEmpty(path)) {
                0L
            } else {
                val fs = StatFs(path)
                fs.blockSizeLong * fs.availableBlocksLong
            }
        }.getOrDefault(0L)
    }

    /**
     * Same guards as getAvailableBytes, but multiplies by the total block count, so it reports the
     * whole filesystem size rather than the free part.
     */
    fun getTotalBytes(path: String?): Long {
        return kotlin.runCatching {
            if (TextUtils.isEmpty(path)) {
                0L
            } else {
                val fs = StatFs(path)
                fs.blockSizeLong * fs.blockCountLong
            }
        }.getOrDefault(0L)
    }

    /**
     *获取imei号
     * @param ctx
     * @return
     */
    fun getImei(ctx: Context): String {
        // Any exception from the telephony lookup, such as a SecurityException when the permission
        // is missing, leaves s null, and the method returns UNKNOWN.
        var s:String? = null
        try {
            val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            s = tm?.deviceId
        } catch (_:Exception){

        }
        return orUnknown(s)
    }

    fun getIpAddress2(context: Context): String {
        try {
            val wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val ipAddress = wifiInfo.ipAddress
            // Convert little-endian to big-endian if needed
            val ip = if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
                Integer.reverseBytes(ipAddress)
            } else {
                ipAddress
            }
            val ipByteArray = BigInteger.valueOf(ip.toLong()).toByteArray()
            return InetAddress.getByAddress(ipByteArray).hostAddress
        } catch (e: Exception) {
            try {
                val enumNetworkInterfaces: Enumeration<NetworkInterface>  = NetworkInterface.getNetworkInterfaces()
                while (enumNetworkInterfaces.hasMoreElements()) {
                    val networkInterface = enumNetworkInterfaces.nextElement()
                    val enumInetAddress = networkInterface.inetAddresses
                    while (enumInetAddress.hasMoreElements()) {
                        val inetAddress = enumInetAddress.nextElement()
                        // No IPv4 filter is applied here, so the first non-loopback address
                        // returned may be an IPv6 one.
                        if (!inetAddress.isLoopbackAddress) {
                            return inetAddress.hostAddress
                        }
                    }
                }
            } catch (ex: SocketException) {
               Logger2.error(TAG, "Unable to obtain own IP address", e)
            }
        }
        return "127.0.0.1"
    }

    /**
     * Reads CPU details from /proc/cpuinfo and the per-core cpufreq files; it keeps no state, so
     * each call reads the files again.
     */
    class CpuInfo  {

        /**
         * Each Triple holds the core directory name, its minimum frequency and its maximum
         * frequency as raw text, or "N/A" when a file cannot be read. If listFiles returns null,
         * the filter throws and the catch returns an empty list. The order follows listFiles,
         * which does not sort.
         */
        fun getCpuFrequencies(): List<Triple<String, String, String>> {
            return try {
                File("/sys/devices/system/cpu/")
                    .listFiles()
                    .filter { Regex("^(cpu)[0-9]+\$").matches(it.name) }
                    .map { cpuDir ->
                        val minFrequency = try {
                            File("${cpuDir.path}", "cpufreq/cpuinfo_min_freq").readText()
                                .trim()
                        } catch (exception: Exception) {
                            "N/A" // The file may not exist - let's not crash...
                        }
                        val maxFrequency = try {
                            File("${cpuDir.path}", "cpufreq/cpuinfo_max_freq").readText()
                                .trim()
                        } catch (exception: Exception) {
                            "N/A" // The file may not exist - let's not crash...
                        }
                        Triple(cpuDir.name, minFrequency, maxFrequency)
                    }
            } catch (e: Exception) {
                emptyList() // Something went really wrong - let's not crash...
            }
        }

        /**
         * Returns physical model of the CPU
         *
         * For example "sdm845"
         */
        fun getHardware(): String {
            // A line such as "Hardware : abc" yields "abc"; several matching lines are joined with
            // tabs. With no match, reduce throws on the empty list, and the catch returns UNKNOWN.
            return try {
                File("/proc/cpuinfo").readLines()
                    .filter { it.startsWith("Hardware") }
                    .map { it.substring(it.indexOf(":") + 1, it.length).trim() }
                    .reduce { accumulator, s -> accumulator + "\t" + s }
            } catch (exception: Exception) {
                getUnknownValue()
            }
        }

        /**
         * Returns name of the processor in perceived string form
         *
         * For example "ARMv7 Processor rev 4 (v7l)"
         */
        fun getProcessor(): String {
            // Same parsing as getHardware, but keyed on lines that start with "Processor", which
            // is case-sensitive and so skips lowercase "processor" lines.
            return try {
                File("/proc/cpuinfo").readLines()
                    .filter { it.startsWith("Processor") }
                    .map { it.substring(it.indexOf(":") + 1, it.length).trim() }
                    .reduce { accumulator, s -> accumulator + "\t" + s }
            } catch (exception: Exception) {
                getUnknownValue()
            }
        }

        /**
         * A core reading "N/A" counts as 0 here; UNKNOWN is returned only when no core directories
         * were found.
         */
        fun getMaxFrequency():String{
            return getCpuFrequencies().map {
                return@map it.third.toLongOrNull() ?: 0L
            }.maxOrNull()?.toString() ?: getUnknownValue()
        }

        fun getMinFrequency():String{

            // Because unreadable cores count as 0, one "N/A" core among cores reading 300000 makes
            // the result "0".
            return getCpuFrequencies().map {
                return@map it.second.toLongOrNull() ?: 0L
            }.minOrNull()?.toString() ?: getUnknownValue()
        }

    }

    /**
     * The MAC from the provider's search chain goes through valueOrUnknown, so an invalid or
     * missing address becomes UNKNOWN.
     */
    fun getMacAddress(context: Context):String {
        val macAddress = MacAddressProvider(context).getMac()
        return valueOrUnknown(macAddress)
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun getStorageInfo(context: Context): List<SdCardInfo> {
        val list = mutableListOf<SdCardInfo>()
        val sm = (context.applicationContext
            .getSystemService(Context.STORAGE_SERVICE) as? StorageManager) ?: return list

        val storageVolumes = sm.storageVolumes
        try {
            val method = StorageVolume::class.java.getMethod("getPath")
            for (storageVolume in storageVolumes) {
                //获取是否可移除状态
                val isRemovable = storageVolume.isRemovable
                //获取分区状态信息
                val state = storageVolume.state
                val path = method.invoke(storageVolume) as String
                val sdCardInfo = SdCardInfo(path, state, isRemovable)
                list.add(sdCardInfo)
            }
        } catch (e: NoSuchMethodException) {
           Logger2.warn(TAG, "getSDCardInfo", e)
        } catch (e: IllegalAccessException) {
           Logger2.warn(TAG, "getSDCardInfo", e)
        } catch (e: InvocationTargetException) {
           Logger2.warn(TAG, "getSDCardInfo", e)
        }
        val data = list.sortedWith(StorageVolumeComparator()).toMutableList()
        try {
            // An empty result is replaced by the single default entry, so callers always get at
            // least one element.
            if (data.isEmpty()) {
                data.add(SdCardInfo.getDefault())
            }
            if (data.size != 1) {
                val index = data.indexOfFirst {
                    it.path == SdCardInfo.getDefault().path
                }
                // When no entry has the default path, indexOfFirst gives -1, getOrNull returns
                // null, and the list is returned in plain path order.
                val temp = data.getOrNull(index) ?: return data
                data.removeAt(index)
                data.add(0, temp)
                return data
            }
        } catch (e: Exception) {
           Logger2.warn(TAG, "getSDCardInfo", e)
        }
        return data
    }








    /**
     * Uses the system Resources, so it needs no Context; the result looks like "1080x2340".
     */
    fun getScreenResolution():String{
        return try {
            val displayMetrics = Resources.getSystem().displayMetrics
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            "${width}x$height"
        } catch (e:Exception){
            UNKNOWN
        }
    }

    fun getSerialNumber():String{
        var s:String? = null
        try{
            // From Android O the serial comes from getSerial, which throws without permission; the
            // catch leaves s null, so UNKNOWN is returned.
            s =  if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                Build.getSerial()
            } else {
                @Suppress("DEPRECATION")
                Build.SERIAL
            }
        } catch (e:Exception){

        }
        return  orUnknown(s)
    }

    fun getTotalMemory():String{
        var s:String
        try {
            // A line "MemTotal:  3809056 kB" becomes "3809056 kB"; if no line matches, first()
            // throws and UNKNOWN is returned.
            s = File("/proc/meminfo").readLines()
                    .filter { it.contains("MemTotal") }
                    .map {
                        it.replace("MemTotal", "", false)
                                .replace(":", "", false)
                                .trim()
                    }
                    .first()
        } catch (e:Exception){
            s= UNKNOWN
        }
        return s
    }

    fun getDataStorageSize():String{
        var result = "UNKONWN"
        try {
            val stat = StatFs(Environment.getDataDirectory().absolutePath)
            // Uses the total block count, not the available count, and divides with integer
            // arithmetic: 64,000,000,000 bytes gives 61035 MB.
            val availSize = stat.blockSizeLong * stat.blockCountLong
            result = "${availSize/(1024*1024)} MB"
        } catch (e:Exception){

        }
        return result
    }



    fun getTotalSizeCompat(path:String?):Long{
        // runBlocking holds the calling thread for up to two five-second waits. The catch also
        // takes the timeout exception, so a slow StatFs falls through to File.totalSpace. The job
        // runs in GlobalScope, so a timeout ends only the wait and not the job itself.
        return runBlocking {
            if(path == null || path.isBlank()){
                return@runBlocking 0L
            }
            var result = 0.toLong()
            try {
                result = withTimeout(timeMillis = 5*1000L){
                    GlobalScope.async(Dispatchers.IO) { getTotalBytes(path) }.await()
                }
                // A zero from StatFs is treated as a failure, so the File-based value is used
                // instead.
                if (result != 0.toLong()) {
                    return@runBlocking result
                }
            } catch (e:Throwable){
                Logger2.error(TAG,"getFsTotalSize error",e)
            }
            try {
                result = withTimeout(timeMillis = 5*1000L){
                    GlobalScope.async(Dispatchers.IO) {
                        val file = File(path)
                        file.totalSpace
                    }.await()
                }
            } catch (e:Throwable){
               Logger2.error(TAG,"File(path).totalSpace error",e)
            }
            result
        }
    }

    fun getAvailableSizeCompat(path:String?):Long{
        // Same two-stage pattern as getTotalSizeCompat, with getAvailableBytes first and
        // File.freeSpace second. Null or blank paths give 0 straight away.
        return runBlocking {
            if(path == null || path.isBlank()){
                return@runBlocking 0L
            }
            var result = 0.toLong()
            try {
                result = withTimeout(timeMillis = 5*1000L){
                    GlobalScope.async(Dispatchers.IO) { getAvailableBytes(path) }.await()
                }
                if (result != 0.toLong()) {
                    return@runBlocking result
                }
            } catch (e:Throwable){
                Logger2.error(TAG,"getFsAvailableSize error",e)
            }
            try {
                result = withTimeout(timeMillis = 5*1000L){
                    GlobalScope.async(Dispatchers.IO) {
                        val file = File(path)
                        file.freeSpace
                    }.await()
                }
            } catch (e:Throwable){
                Logger2.error(TAG,"File(path).freeSpace error",e)
            }
            result
        }
    }

    fun getUnknownValue(): String {
        return UNKNOWN
    }

    /**
     * A NameNotFoundException, or any other exception, is printed and reported as false.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo!= null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Searches several sources for the device MAC address; only the Wi-Fi lookup uses the context.
     */
    class MacAddressProvider(val context: Context) {

        companion object {
            /**
             * Rejects null, blank and the fixed address 02:00:00:00:00:00 in any letter case; all
             * other strings pass without a format check.
             */
            fun isValidMac(mac: String?): Boolean {
                if (mac == null || mac.isBlank()) return false
                if ("02:00:00:00:00:00".equals(mac, ignoreCase = true)) return false
                return true
            }

            /**
             * Returns the first address that is not loopback and has no colon in its text, which
             * leaves only IPv4. Setting inetAddress to null after each rejected candidate means a
             * null result indicates that nothing matched; errors are swallowed.
             */
            fun findInetAddress(): InetAddress? {
                var inetAddress: InetAddress? = null
                try {
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val intf: NetworkInterface = en.nextElement() as NetworkInterface
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr.hasMoreElements()) {
                            inetAddress = enumIpAddr.nextElement() as InetAddress
                            if (!inetAddress.isLoopbackAddress && inetAddress.hostAddress.indexOf(":") == -1) {
                                break
                            }
                            inetAddress = null
                        }
                        if (inetAddress != null) {
                            return inetAddress
                        }
                    }
                } catch (ex: Exception) {
                }
                return inetAddress
            }

            /**
             * Each byte is printed as two uppercase hex digits plus a colon, and the last colon is
             * removed, so the bytes 0x0A and 0xFF give "0A:FF"; null or empty input gives null.
             */
            fun formatMac(bs: ByteArray?): String? {
                if (bs == null || bs.isEmpty()) return null
                val buffer = StringBuffer()
                for (b in bs)
                    buffer.append(String.format("%02X:", b))
                if (buffer.endsWith(":")) buffer.deleteCharAt(buffer.length - 1)
                return buffer.toString()
            }
        }

        /**
         * Tries the Wi-Fi manager, the sysfs files, the interface that owns the IPv4 address, and
         * then the wlan0 interface, and stops at the first valid result. The last source's value
         * is returned without being checked.
         */
        fun getMac(): String? {
            var mac: String?

            mac = getMacFromWifiManager()
            if (isValidMac(mac)) return mac

            mac = getMacFromSysFile()
            if (isValidMac(mac)) return mac

           mac = getMacFromInetAddress()
           if(isValidMac(mac)) return mac

            mac = getMacFromWlanInterface()
            return if (isValidMac(mac)) mac else mac
        }

        @SuppressLint("HardwareIds")
        fun getMacFromWifiManager(): String? {
            var mac: String? = null
            try {
                val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE)
                val wifiManager =systemService as? WifiManager
                // The address is queried only while Wi-Fi is enabled, so with Wi-Fi off this
                // source gives null.
                if (wifiManager != null && wifiManager.isWifiEnabled) {
                    mac = wifiManager.connectionInfo?.macAddress
                }
            } catch (ex: Exception) {
            }
            return mac
        }

        fun getMacFromSysFile(): String? {
            var mac: String? = null
            try {
                // Reads wlan0 first; the eth0 file is tried only when the wlan0 value is invalid.
                mac = File("/sys/class/net/wlan0/address").readText().trim()
            } catch (ex: Exception) {
            }

            if (isValidMac(mac)) return mac

            try {
                mac = File("/sys/class/net/eth0/address").readText().trim()
            } catch (ex: Exception) {
            }
            // If the eth0 read fails, the method keeps whatever wlan0 produced.
            return mac
        }

        fun getMacFromInetAddress(): String?{
            try {
                val inetAddress = findInetAddress() ?: return  null
                // A null hardware address makes nb.indices throw, and the catch returns null.
                val nb = NetworkInterface.getByInetAddress(inetAddress).hardwareAddress
                val buffer = StringBuffer()
                for(i in nb.indices){
                    if(i!=0){
                        buffer.append(":")
                    }
                    // Masking with 0xff turns a negative byte into its unsigned value, so -86
                    // becomes "aa" and later "AA"; single digits get a leading zero.
                    var str = Integer.toHexString(nb[i].toInt() and 0xff)
                    if(str.length == 1){
                        str = "0$str"
                    }
                    buffer.append(str)
                }
                return buffer.toString().uppercase(Locale.ROOT)
            } catch (e:Exception){
                return null
            }
        }


        fun getMacFromWlanInterface(): String?{
             val mac: String? =  null
            try{
                val enumeration = NetworkInterface.getNetworkInterfaces()
                if (enumeration != null) {
                    for (nif in Collections.list(enumeration)) {
                        // Matches on the display name only and returns the first wlan0 found; if
                        // none exists, mac stays null.
                        if (nif.displayName == "wlan0") {
                            return formatMac(nif.hardwareAddress)
                        }
                    }
                }
            } catch (ex:Exception){

            }

            return mac
        }
    }

}

/**
 * Orders entries by path using compareValues; getStorageInfo relies on this sort and then moves
 * the default-path entry to the front separately.
 */
class StorageVolumeComparator : Comparator<SdCardInfo> {
    override fun compare(o1: SdCardInfo, o2: SdCardInfo): Int {
        return compareValues(o1.path, o2.path)
    }

}
