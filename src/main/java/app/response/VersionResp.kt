/*
 * A Gson-mapped, Serializable description of an available app version, including its download URL,
 * release notes and whether the update is forced. Identity rests only on verName and appVer, so
 * two responses for the same version compare equal even when their other fields differ.
 */
package app.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VersionResp : Serializable {

    @SerializedName("agentId")
    private lateinit var agentId: String

    @SerializedName("appVer")
    lateinit var appVer: String
        private set

    @SerializedName("fileUrl")
    lateinit var fileUrl: String
        private set

    /**
     * Holds the raw server value, and only 1 counts as forced when read through isForce.
     */
    @SerializedName("isForce")
    private var forceUpdate: Int = 0

    /**
     * The only publicly writable field, and it plays no part in equals or hashCode.
     */
    @SerializedName("isIgnore")
    var isIgnored: Boolean = false

    @SerializedName("updateInfo")
    lateinit var updateInfo: String
        private set

    @SerializedName("verName")
    lateinit var verName: String
        private set

    val isForce: Boolean
        get() {
            return 1 == this.forceUpdate
        }

    /**
     * Only verName and appVer are compared, so differences in URL, notes or flags are ignored;
     * hashCode mixes the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is VersionResp) {
            false
        } else {
            other.verName == this.verName && other.appVer == this.appVer
        }
    }

    override fun hashCode(): Int {
        var result = this.appVer.hashCode()
        result = result * 31 + this.verName.hashCode()
        return result
    }

    /**
     * forceUpdate is printed as its raw number rather than as a boolean.
     */
    override fun toString(): String {
        return "VersionResp(agentId=" + this.agentId + ", appVer=" + this.appVer + ", fileUrl=" + this.fileUrl + ", isForce=" + this.forceUpdate + ", updateInfo=" + this.updateInfo + ", verName=" + this.verName + ", isIgnore=" + this.isIgnored + ")"
    }
}
