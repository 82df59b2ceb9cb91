/*
 * Maps the manufacturer name reported by Build to one of the listed brands, falling back to OTHER.
 */
package device2

import android.os.Build
import java.util.Locale

enum class PhoneBrand(
    val manufacturer: String
) {
    /**小米*/
    MI("xiaomi"),
    REDMI("redmi"),
    HUAWEI("huawei"),
    HONOR("honor"),
    MEIZU("meizu"),
    SONY("sony"),
    OPPO("oppo"),
    VIVO("vivo"),
    LG("lg"),
    SAMSUNG("samsung"),
    ZTE("zte"),
    LENOVO("lenovo"),
    OTHER("");


    companion object {
        /**
         * 获取当前手机品牌
         *
         * @return 当前手机品牌
         */
        fun detect(): PhoneBrand {
            // The name is lowercased in the default locale and must equal a brand string exactly:
            // "Xiaomi" becomes "xiaomi" and maps to MI, while a name with extra words matches
            // nothing and yields OTHER.
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())
            return when (manufacturer) {
                MI.manufacturer -> MI
                REDMI.manufacturer -> REDMI
                HUAWEI.manufacturer -> HUAWEI
                HONOR.manufacturer -> HONOR
                MEIZU.manufacturer -> MEIZU
                SONY.manufacturer -> SONY
                OPPO.manufacturer -> OPPO
                VIVO.manufacturer -> VIVO
                LG.manufacturer -> LG
                SAMSUNG.manufacturer -> SAMSUNG
                ZTE.manufacturer -> ZTE
                LENOVO.manufacturer -> LENOVO
                else -> OTHER
            }
        }
    }
}
