/*
 * Requests a model-version check from the live API for the given version and subscribes to the
 * call on the RxJava IO scheduler.
 */
package network

import com.pelreza.escort_auto.entity.remote.resp.live.ClassifyModelVerResp
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object ClassifyModelRepository {

    fun checkModelVersion(version: Int): Single<ClassifyModelVerResp> {
        return ApiProvider.liveApi.checkModelVersion(version)
            .subscribeOn(Schedulers.io())
    }

}
