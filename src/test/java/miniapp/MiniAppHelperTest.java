/*
 * Drives the main activity's mini program binding screens against the local cloud rule. Tapping
 * the service entry opens the bind dialog, and phoneBindsTheCar marks the car's device as bound on
 * the cloud. The app's polling then shows the success dialog, the bound-owner view, or, from the
 * file manager, the remote connection and pairing-code dialogs. Screens are found by fragment tag
 * after a looper-idling wait. The helper, the vehicle service field and the local server agent
 * hold process-wide state, so setUp and tearDown clear them around each test.
 */
package miniapp;

import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.idle;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.open;
import static com.pelreza.escort_auto.ui.main.service.MineHomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.localserver.LocalServerAgent;

import com.pelreza.escort_auto.R;
import com.pelreza.escort_auto.entity.local.ServiceEntity;
import com.pelreza.escort_auto.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.util.ReflectionHelpers;
import app.carinfo2.BydVehicleData;
import org.junit.Test;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;


/** Binding the car to the mini program: the QR code to scan, then, once the phone has bound it, the success page. */
@RunWith(RobolectricTestRunner.class)
public class MiniAppHelperTest {

    /**
     * Records each call the app makes and keeps the set of bound device ids that these tests read
     * and change.
     */
    @Rule
    public final LocalCloud local = new LocalCloud();

    @After
    public void tearDown() {
        // The car's vehicle service, once found, is kept for the process: this test's car goes away.
        ReflectionHelpers.setField(BydVehicleData.INSTANCE, "autoService", null);
        MiniAppHelper.Companion.release();
        // the local server's pairing state is the process's
        LocalServerAgent.INSTANCE.reset();
        // Auth info is reset together with the agent, so each test starts from the same auth type;
        // the remote test checks that it moves to 1, then to 2.
        LocalServerAgent.INSTANCE.setAuthInfo("", -1);
    }

    @Before
    public void setUp() {
        // An earlier test's main screen, never destroyed, may still hold the helper.
        MiniAppHelper.Companion.release();
        // On a BYD car: its vehicle service is there, so the mini program is offered.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("auto", new Object());
    }

    /**
     * Polls done for up to seconds × 10 rounds, each idling for 50 and sleeping 100 ms, so 5
     * allows at most 50 rounds. It never fails by itself: after the last round it idles 200 more
     * and returns, leaving the caller's assertion to report a timeout.
     */
    static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(100);
        }
        idle(200);
    }

    /** The phone, having scanned the car's QR code, binds the car on the cloud; returns the car's device id. */
    private String phoneBindsTheCar() {
        // Precondition: the bind dialog must already have requested get_device_bind_info, or
        // get(0) throws. The device id is the text after the build value's last dot; with no dot,
        // lastIndexOf gives -1 and the whole value is used.
        String build = local.cloud.callsTo("/escort/car/system/get_device_bind_info").get(0).getBuild();
        String device = build.substring(build.lastIndexOf('.') + 1);
        // The app's polling reads the id's presence in the cloud's bound set as the car being
        // bound.
        local.cloud.getBound().add(device);
        return device;
    }

    @Test
    public void theQrCodeShowsUntilThePhoneBindsThenTheSuccessPage() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        FragmentManager fm = main.getSupportFragmentManager();
        tap(main, ServiceEntity.Miniapp.INSTANCE);
        // The dialog is shown asynchronously after the tap, so the test waits for it.
        await(() -> fm.findFragmentByTag("MiniAppBindInfoV2Dialog") != null, 5);
        MiniAppBindInfoDialog bind = (MiniAppBindInfoDialog) fm.findFragmentByTag("MiniAppBindInfoV2Dialog");
        assertNotNull(bind);
        // A visible group_unbind means the dialog shows its unbound layout with the QR code.
        assertEquals(View.VISIBLE, bind.requireDialog().findViewById(R.id.group_unbind).getVisibility());
        assertNull(fm.findFragmentByTag("MiniappBindSuccessDialog"));

        // The phone scans the code: the cloud now reports the device bound, which the polling picks up.
        phoneBindsTheCar();
        // Twelve seconds, because the success dialog appears only once a polling round sees the
        // bind.
        await(() -> fm.findFragmentByTag("MiniappBindSuccessDialog") != null, 12);
        assertNotNull(fm.findFragmentByTag("MiniappBindSuccessDialog"));
        assertNull(fm.findFragmentByTag("MiniAppBindInfoV2Dialog"));
    }

    @Test
    public void aBoundCarShowsItsOwnerAndUnbindingReachesTheCloud() throws InterruptedException {
        MainActivity main = open(R.id.btn_service);
        FragmentManager fm = main.getSupportFragmentManager();
        tap(main, ServiceEntity.Miniapp.INSTANCE);
        await(() -> fm.findFragmentByTag("MiniAppBindInfoV2Dialog") != null, 5);
        String device = phoneBindsTheCar();
        // The first bind dialog is removed with commitNow, so it is gone synchronously before the
        // second tap opens a fresh dialog that reads the car as bound.
        fm.findFragmentByTag("MiniAppBindInfoV2Dialog").getParentFragmentManager().beginTransaction()
                .remove(fm.findFragmentByTag("MiniAppBindInfoV2Dialog")).commitNow();

        tap(main, ServiceEntity.Miniapp.INSTANCE);
        await(() -> fm.findFragmentByTag("MiniAppBindInfoV2Dialog") != null, 5);
        MiniAppBindInfoDialog bound = (MiniAppBindInfoDialog) fm.findFragmentByTag("MiniAppBindInfoV2Dialog");
        // group_bind_info is the owner view shown for a bound car.
        assertEquals(View.VISIBLE, bound.requireDialog().findViewById(R.id.group_bind_info).getVisibility());
        bound.requireDialog().findViewById(R.id.btn_unbind).performClick();
        // Half a second of idling lets the unbind confirmation dialog appear.
        idle(500);
        UnbindDialog unbind = (UnbindDialog) fm.findFragmentByTag("MiniAppUnbindDialog");
        unbind.requireDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming removes the device from the cloud's bound set, and the app then shows a toast
        // whose text is matched exactly.
        await(() -> !local.cloud.getBound().contains(device), 5);
        assertFalse(local.cloud.getBound().contains(device));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFileManagersRemoteEntryOnceThePhoneBindsConnectsTheMiniProgramAndItsSwitchShowsThePairingCode()
            throws InterruptedException {
        MainActivity main = open(R.id.btn_file_manage);
        FragmentManager fm = main.getSupportFragmentManager();
        // The file manager's layout loads asynchronously; layout2 is the remote entry clicked
        // next.
        await(() -> main.findViewById(R.id.layout2) != null, 5);
        main.findViewById(R.id.layout2).performClick();
        await(() -> fm.findFragmentByTag("MiniAppBindInfoV2Dialog") != null, 5);
        phoneBindsTheCar();
        // the polling sees the bind, reports the local server's address and connects the mini program
        await(() -> fm.findFragmentByTag("RemoteServerConnectingDialog") != null, 12);
        // Exactly one address report is expected, and auth type 1 while the mini program connects.
        assertEquals(1, local.cloud.callsTo("/escort/car/system/report_server_path").size());
        assertEquals(1, LocalServerAgent.INSTANCE.getAuthType());

        ((DialogFragment) fm.findFragmentByTag("RemoteServerConnectingDialog")).requireDialog()
                .findViewById(R.id.btn_switch_mode).performClick();
        await(() -> fm.findFragmentByTag("AppPairingCodeDialog") != null, 5);
        TextView code = ((DialogFragment) fm.findFragmentByTag("AppPairingCodeDialog")).requireDialog()
                .findViewById(R.id.tv_pairing_code);
        // The dialog shows the agent's current random code, six characters long. Switching also
        // sets auth type 2 and closes the connecting dialog.
        assertEquals(LocalServerAgent.INSTANCE.getRandomCode(), code.getText().toString());
        assertEquals(6, code.length());
        assertEquals(2, LocalServerAgent.INSTANCE.getAuthType());
        assertNull(fm.findFragmentByTag("RemoteServerConnectingDialog"));
        // the code's countdown ends with its dialog
        ((DialogFragment) fm.findFragmentByTag("AppPairingCodeDialog")).dismiss();
        // Idling lets the dismissal take effect before the test ends.
        idle(200);
    }
}
