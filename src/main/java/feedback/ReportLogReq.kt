package feedback

import com.google.gson.annotations.SerializedName

/**
 * The uploaded log archive's URL, tied to the feedback it belongs to.
 */
data class ReportLogReq(
    @SerializedName("fileUrl")
    val fileUrl: String,
    @SerializedName("feedbackId")
    val feedbackId: String?,
)
