package feedback

import com.google.gson.annotations.SerializedName

/**
 * A feedback entry: the text, the uploaded image URLs joined by commas, and the contact.
 */
data class FeedbackReq(
    @SerializedName("text")
    val text: String,
    @SerializedName("imgs")
    val imgs: String,
    @SerializedName("contact")
    val contact: String,
)
