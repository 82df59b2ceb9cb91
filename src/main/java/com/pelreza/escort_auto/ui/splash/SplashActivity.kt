/*
 * Shows the splash layout and makes sure the privacy agreement is accepted before moving to the
 * main screen after a fixed delay. Without a stored acceptance it opens UserAgreementDialog, saves
 * the answer, and either continues or removes the task; with one it continues at once. Continuing
 * applies the configured orientation, initializes the app and schedules the switch, which
 * onDestroy cancels.
 */
package com.pelreza.escort_auto.ui.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.binding.IconGuidelineBinding
import app.bootstrap.AppInitializer
import app.camera3.CameraConfigLiveData
import app.config.AppConfig
import app.core.AppContextHolder
import app.dialog5.ImmersiveActivity
import com.pelreza.escort_auto.ui.main.MainActivity

@SuppressLint("CustomSplashScreen")
class SplashActivity : ImmersiveActivity() {
    companion object

    private var handler: Handler? = Handler(Looper.getMainLooper())


    private val binding: IconGuidelineBinding by lazy {
        IconGuidelineBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        if (!AppConfig.hasAgreedPrivacyAgreement) {
            // The answer is stored even when it is false, and a refusal closes the whole task
            // rather than only this activity.
            UserAgreementDialog.show(supportFragmentManager) {
                AppConfig.hasAgreedPrivacyAgreement = it
                if (it) {
                    scheduleNavigation()
                } else {
                    finishAndRemoveTask()
                }
            }
        } else {
            scheduleNavigation()
        }
    }

    private fun scheduleNavigation() {
        CameraConfigLiveData.observe(this, Observer {
            if (it == null) return@Observer
            val orientation = it.screenOrientation.orientationCode
            if (requestedOrientation != orientation) {
                requestedOrientation = orientation
            }
        })
        AppInitializer.initApp(AppContextHolder.getContext())
        // Clearing pending callbacks first keeps a second call from queuing a second navigation.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            MainActivity.start(this@SplashActivity, false)
            finish()
        }, 2500L)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Nulling the handler after clearing it means a late scheduleNavigation call posts nothing
        // once the activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

}
