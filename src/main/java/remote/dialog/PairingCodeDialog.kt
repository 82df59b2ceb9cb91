/*
 * Shows a pairing code that LocalServerAgent regenerates every 30 seconds, with a countdown that
 * updates every second, while the app waits for an auth id. Opening the view clears the agent's
 * auth info, registers a receiver for the auth-id broadcast and starts LocalServerService.
 * onDestroyView resets the agent, stops the countdown, unregisters the receiver and stops the
 * service, so these calls must stay paired. When the broadcast brings an auth id, this dialog
 * closes and RemoteConnectingDialog opens with the same mode.
 */
package remote.dialog

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.analytics.Analytics
import app.binding.DetailBinding
import app.dialog5.BaseDialogFragment
import app.localserver.LocalServerAgent
import com.pelreza.escort_auto.R
import com.pelreza.escort_auto.service.LocalServerService
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import miniapp.MiniAppHelper

class PairingCodeDialog : BaseDialogFragment() {
    /**
     * Turns the interval's tick count into a position inside a 30-second cycle: tick 0 gives 0,
     * tick 29 gives 29, and tick 30 wraps back to 0.
     */
    private class SecondsMapper : Function<Long, Int> {
        override fun apply(t: Long): Int {
            return (t % 30).toInt()
        }

        companion object {
            val mapper = SecondsMapper()
        }
    }

    private lateinit var binding: DetailBinding
    private var countDownSubscription: Disposable? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so MODE_REMOTE is the fallback only when
     * arguments is null. Every value other than MODE_MESSAGE is then handled as remote.
     */
    private val mode by lazy { arguments?.getInt(MODE_KEY) ?: MODE_REMOTE }

    private val tokenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                ACTION_AUTH_ID_READY -> {
                    // If the broadcast has no auth id or the activity is gone, this returns
                    // without acting, and the dialog stays open.
                    val authId = intent.getStringExtra(KEY_AUTH_ID) ?: return
                    val manager = activity?.supportFragmentManager ?: return
                    dismiss()
                    RemoteConnectingDialog.show(manager, authId, mode)
                    // Sends a per-mode connection event that differs from the one sent when the
                    // view opens.
                    val action = if (mode == MODE_MESSAGE) 4 else 3
                    Analytics.track(Analytics.Event.ConnectionEvent(action))
                }
            }
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LocalServerAgent.setAuthInfo("", 2)
        activity?.apply {
            val filter = IntentFilter(ACTION_AUTH_ID_READY)
            // From Android 13, a receiver registered at runtime must declare whether it is
            // exported; older versions only offer the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(tokenReceiver, filter)
            }
            LocalServerService.start(this)
        }
        binding = DetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        LocalServerAgent.reset()
        setCountDownSubscription(null)
        activity?.apply {
            unregisterReceiver(tokenReceiver)
            LocalServerService.stop(this)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val action = if (mode == MODE_MESSAGE) 2 else 1
        Analytics.track(Analytics.Event.ConnectionEvent(action))
        bindButtons()
        startCountDown()
    }

    private fun bindButtons() {
        // Exactly one of labelEight and labelThree is visible, chosen by mode. Only labelThree
        // gets a click handler here, which closes the dialog and starts device binding.
        if (mode == MODE_MESSAGE) {
            binding.labelEight.visibility = View.VISIBLE
            binding.labelThree.visibility = View.GONE
        } else {
            binding.labelEight.visibility = View.GONE
            binding.labelThree.visibility = View.VISIBLE
        }
        binding.labelOne.setOnClickListener {
            dismiss()
        }
        binding.labelTwo.setOnClickListener {
            // Restarting disposes the old stream, and the new one emits tick 0 at once, so a fresh
            // code appears and the countdown goes back to 30.
            startCountDown()
        }
        binding.labelThree.setOnClickListener {
            dismiss()
            MiniAppHelper.getInstance()?.bindDevice()
        }
    }

    private fun setCountDownSubscription(subscription: Disposable?) {
        // Disposes the previous subscription, if it is still live, before storing the new one, so
        // two countdowns never write to the labels at the same time.
        countDownSubscription?.takeUnless { it.isDisposed }?.dispose()
        countDownSubscription = subscription
    }

    // The pairing code is regenerated at the start of every 30-second cycle
    private fun startCountDown() {
        // Ticks start immediately and then come every second on one background thread; they are
        // moved to the main thread before the views are touched. Example: remain 0 shows (30.1 -
        // 0).toInt() = 30 along with a new code, remain 29 shows 1, and the next tick wraps to 0.
        val subscription = Flowable.interval(0L, 1000L, TimeUnit.MILLISECONDS, Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .map(SecondsMapper.mapper)
            .doOnNext { remain ->
                binding.labelFive.text = getString(R.string.dialog_pairing_code_countdown, (30.1 - remain).toInt())
                if (remain == 0) {
                    binding.labelSix.text = LocalServerAgent.generateCode()
                }
            }
            .subscribe()
        setCountDownSubscription(subscription)
    }

    companion object {
        private const val FRAGMENT_TAG = "AppPairingCodeDialog"
        private const val MODE_KEY = "key.view.mode"
        private const val CAR_ID_KEY = "key.car.id"
        private const val ACTION_AUTH_ID_READY = "broadcast.action.token.generated"
        private const val KEY_AUTH_ID = "key.auth.id"
        private const val MODE_REMOTE = 1
        private const val MODE_MESSAGE = 2

        fun show(manager: FragmentManager, carId: String, mode: Int) {
            val transaction = manager.beginTransaction()
            (manager.findFragmentByTag(FRAGMENT_TAG) as? PairingCodeDialog)?.apply {
                transaction.remove(this)
            }
            val dialog = PairingCodeDialog()
            // An invalid mode throws here, before commit, so any existing dialog stays in place.
            require(mode == MODE_REMOTE || mode == MODE_MESSAGE) { "invalid mode($mode)" }
            dialog.arguments = Bundle().apply {
                putInt(MODE_KEY, mode)
                putString(CAR_ID_KEY, carId)
            }
            transaction.add(dialog, FRAGMENT_TAG)
            transaction.commit()
        }
    }

    init {
        setLandscapeWidthRatio(0.43f)
        setPortraitWidthRatio(0.93f)
        setCancelable(false)
        setTransparentBackground(true)
    }
}
