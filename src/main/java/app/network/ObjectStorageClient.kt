package app.network

import android.content.Context
import f6.a_2
import f6.d_2
import f6.f_2
import i6.b_2
import m6.e_2

class ObjectStorageClient(
    context: Context,
    stsUrl: String,
    private val endpoint: String,
    private val bucket: String
) {
    private val ossClient: d_2

    @Throws(StorageException::class)
    fun uploadFile(filePath: String, objKey: String): String {
        return try {
            val uploadRequest = e_2(bucket, objKey, filePath)
            ossClient.a(uploadRequest)
            getObjectUrl(objKey)
        } catch (e: f6.b_2) {
            throw RuntimeException(e)
        } catch (e: f_2) {
            throw RuntimeException(e)
        }
    }

    fun getObjectUrl(objKey: String?): String {
        return "http://$bucket.$endpoint/$objKey"
    }

    class StorageException : RuntimeException() {
    }

    /**
     * ossClient is a val, so it must be assigned here; a failure in this block fails construction.
     */
    init {
        val provider = b_2(stsUrl)
        val conf = a_2()
        conf.u(15000)
        conf.x(15000)
        conf.v(5)
        conf.w(3)
        ossClient = d_2(context, endpoint, provider, conf)
    }
}
