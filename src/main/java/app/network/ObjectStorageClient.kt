/*
 * Uploads local files to an Alibaba Cloud OSS bucket and returns an http URL for each stored
 * object. The init block builds the OSSClient once, with STS credentials from the resolved stsUrl,
 * 15-second timeouts, five concurrent requests and three retries. uploadFile then performs a
 * blocking put and wraps the SDK's client and service exceptions in StorageException.
 */
package app.network

import android.content.Context
import app.escort.net.EnvConfig
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

class ObjectStorageClient(
    context: Context,
    stsUrl: String,
    private val endpoint: String,
    private val bucket: String
) {
    private val ossClient: OSSClient

    @Throws(StorageException::class)
    fun uploadFile(filePath: String, objKey: String): String {
        return try {
            val uploadRequest = PutObjectRequest(bucket, objKey, filePath)
            ossClient.putObject(uploadRequest)
            getObjectUrl(objKey)
        } catch (e: ClientException) {
            throw StorageException(e)
        } catch (e: ServiceException) {
            throw StorageException(e)
        }
    }

    fun getObjectUrl(objKey: String?): String {
        return "http://$bucket.$endpoint/$objKey"
    }

    class StorageException(cause: Throwable) : RuntimeException(cause) {
    }

    /**
     * Runs at construction and is the only place ossClient is assigned.
     */
    init {
        val provider = OSSAuthCredentialsProvider(EnvConfig.resolve(stsUrl))
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15000
        conf.socketTimeout = 15000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 3
        ossClient = OSSClient(context, EnvConfig.resolve(endpoint), provider, conf)
    }
}
