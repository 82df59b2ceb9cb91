/*
 * Exposes voice commands and the latest app version to the UI as LiveData. Commands start from the
 * AppConfig cache, which is seeded with VoiceCmdResp.DEFAULT when blank. fetchVoiceCmds then
 * replaces them with the server's list on the main thread. fetchVersionInfo publishes a
 * (showLoading, version) pair for each successful call and clears it when the call ends.
 */
package app.escort.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.AppConfig
import app.core.GsonHelper
import app.dialog5.DialogViewModel
import app.response.VersionResp
import app.rx.ToastSubscriber
import com.google.gson.reflect.TypeToken
import com.pelreza.escort_auto.entity.remote.resp.VoiceCmdResp
import io.reactivex.android.schedulers.AndroidSchedulers
import network.AppRepository
import java.lang.reflect.Type

class VoiceCmdViewModel : DialogViewModel() {

    companion object

    private val repository: AppRepository = AppRepository()

    private val _versionInfo = MutableLiveData<Pair<Boolean, VersionResp>>()

    val versionInfo: LiveData<Pair<Boolean, VersionResp>>
        get() = _versionInfo

    private val _voiceCmds = MutableLiveData<List<VoiceCmdResp>>()

    val voiceCmds: LiveData<List<VoiceCmdResp>>
        get() = _voiceCmds

    init {
        val config = AppConfig
        var json = config.voiceCmdCache
        // A blank cache is filled with the serialized defaults and written back, so the parse
        // below always has JSON.
        if (json.isBlank()) {
            json = GsonHelper.toJson(VoiceCmdResp.DEFAULT)
            config.voiceCmdCache = json
        }
        val listType: Type = object : TypeToken<List<VoiceCmdResp>>() {}.type
        val cmdS = GsonHelper.fromJsonType<List<VoiceCmdResp>>(json, listType)
        // postValue queues the list for the main thread instead of setting it directly; a null
        // parse leaves the list unset.
        cmdS?.let { _voiceCmds.postValue(it) }
    }

    fun fetchVoiceCmds() {
        repository.fetchVoiceCmds()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { data: List<VoiceCmdResp> ->
                _voiceCmds.value = data
            }
            .subscribe(ToastSubscriber.create<List<VoiceCmdResp>>())
    }

    fun fetchVersionInfo(showLoading: Boolean = false) {
        // With showLoading, the dialog state moves through progress, error and idle under 1001.
        // doFinally then resets versionInfo to null, so a pair already delivered is not replayed
        // to later observers.
        repository.getLatestAppVersion()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { if (showLoading) postProgress(1001) }
            .doOnError { err -> if (showLoading) postError(1001, err) }
            .doOnSuccess { data: VersionResp ->
                _versionInfo.value = showLoading to data
            }
            .doFinally { _versionInfo.value = null }
            .doFinally { if (showLoading) postIdle() }
            .subscribe(ToastSubscriber.create(true))
    }
}
