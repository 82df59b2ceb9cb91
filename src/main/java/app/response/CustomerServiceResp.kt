/*
 * A Gson-mapped record for one customer-service entry, with a derived path to its image in the
 * customer-service directory. The fields have private setters and are filled by Gson through
 * reflection. The lateinit strings throw if they are read before being set, and that also applies
 * inside equals, hashCode and toString.
 */
package app.response

import app.media.FileUtils
import com.google.gson.annotations.SerializedName
import java.io.File

class CustomerServiceResp {

    /**
     * Recomputed on every read from the directory, the id and a .jpg suffix; for example, id 7
     * gives the directory path followed by the separator and 7.jpg.
     */
    val localImagePath: String
        get() {
            return FileUtils.getCustomerServiceDir() + File.separator + this.customerServiceId + ".jpg"
        }

    @SerializedName("customerServiceId")
    var customerServiceId: Int = 0
        private set

    @SerializedName("description")
    lateinit var description: String
        private set

    @SerializedName("fileMd5")
    lateinit var fileMd5: String
        private set

    @SerializedName("url")
    lateinit var imgUrl: String
        private set

    /**
     * All four mapped fields take part in the comparison, matching the fields mixed into hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomerServiceResp) return false

        val that = other as CustomerServiceResp?

        if (this.customerServiceId != that!!.customerServiceId) return false
        if (this.fileMd5 != that.fileMd5) return false
        if (this.imgUrl != that.imgUrl) return false
        return if (this.description != that.description) false else true
    }

    override fun hashCode(): Int {
        var result = this.customerServiceId.hashCode()
        result = 31 * result + this.fileMd5.hashCode()
        result = 31 * result + this.imgUrl.hashCode()
        result = 31 * result + this.description.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomerServiceResp(id=" + this.customerServiceId + ", fileMd5=" + this.fileMd5 + ", imgUrl=" + this.imgUrl + ", desc=" + this.description + ")"
    }
}
