/*
 * Provides the car ID and opens the pairing-code dialog with it. The ID comes from
 * AppConfig.deviceName, or it is fetched from the mini-device repository when that is blank. A
 * fetched ID is cached in memory and written back to AppConfig.
 */
package app.carinfo

import app.config.AppConfig
import app.localserver.LocalServerAgent
import com.pelreza.escort_auto.ui.main.MainActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.MiniDeviceRepository
import remote.dialog.PairingCodeDialog

object CarInfoHelper {
    private val miniLogic by lazy {
        MiniDeviceRepository()
    }

    private var carId = ""

    init {
        carId = AppConfig.deviceName
        // When the stored name is blank, a fetch starts the first time this object is accessed.
        if (carId.isBlank()) {
            loadCarId().subscribe()
        }
    }

    fun loadCarId(): Single<String> {
        // The caching side effect runs only when a caller subscribes to the returned Single.
        return miniLogic.getDeviceId().doOnSuccess {
            AppConfig.deviceName = it
            carId = it
        }
    }


    fun showCarInfo(act: MainActivity, lifecycleState: Int) {

        val openPanel = if (carId.isNotBlank()) {
            Single.just(carId)

        } else {
            loadCarId()
                .onErrorReturn { "" }
        }

        // Loading is shown on subscribe and hidden in doFinally on success or error; the ID
        // reaches LocalServerAgent before the dialog is shown.
        openPanel
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { act.showLoading() }
            .doOnSuccess { LocalServerAgent.setCarId(it) }
            .doOnSuccess {
                PairingCodeDialog.show(act.supportFragmentManager, it, lifecycleState)
            }
            .doFinally { act.hideLoading() }
            .subscribe()
    }
}
