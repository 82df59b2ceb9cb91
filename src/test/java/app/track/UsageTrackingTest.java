package app.track;

import static com.pelreza.escort_auto.AwaitMainKt.awaitMain;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.bootstrap.AppInitializer;
import cloud.CloudStandIn;
import com.dorvero.lib_info.proto.online.OnlineProto;
import com.dorvero.lib_track.ProcessCollectObserver;
import com.dorvero.lib_track.TrackManager;
import com.dorvero.lib_track.server.HeartbeatService;
import com.pelreza.escort_auto.ui.main.service.LocalCloud;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Usage tracking (com.dorvero.lib_track) as the app's start joins it: the app's open and close, uploaded to its cloud. */
@RunWith(RobolectricTestRunner.class)
public class UsageTrackingTest {

    @Rule
    public LocalCloud local = new LocalCloud();

    private final long start = TimeUtil.correctedTimeMillis();
    private Application app;
    private LifecycleRegistry process;
    private Lifecycle.State before;
    private ServiceController<HeartbeatService> heartbeat;
    private ServiceListener listener;
    private long lastUpload;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        before = process.getCurrentState();
        listener = TrackManager.getInstance().listener;
        // the app in the background; the heartbeat service as the system creates it for the start's bind
        process.setCurrentState(Lifecycle.State.CREATED);
        heartbeat = Robolectric.buildService(HeartbeatService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HeartbeatService.class), heartbeat.get().binder);
        AppInitializer.INSTANCE.initTrack(app);
        heartbeat.create().bind();
        shadowOf(Looper.getMainLooper()).idle();
        lastUpload = ProcessCollectObserver.lastUploadTime;
    }

    @After
    public void tearDown() {
        heartbeat.unbind().destroy();
        TrackManager.getInstance().listener = listener;
        if (before.isAtLeast(Lifecycle.State.CREATED)) process.setCurrentState(before);
        ProcessCollectObserver.lastUploadTime = lastUpload;
    }

    private void open() {
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /** The app leaves the foreground, its first close in this test's time (the uploads on a close are at most one per 15 s). */
    private void close() {
        ProcessCollectObserver.lastUploadTime = 0;
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /** This test's rows of the online table. */
    private List<OnlineEntity> rows() {
        return TrackDatabaseHolder.getDatabase().onlineDao().queryOnlines().subscribeOn(Schedulers.io()).blockingGet()
                .stream().filter(r -> r.time >= start).collect(Collectors.toList());
    }

    private boolean recorded(int action) {
        return rows().stream().anyMatch(r -> r.action == action);
    }

    private List<OnlineProto.OnlineBody.Online> sent() {
        return local.cloud.getOnlines().stream().filter(o -> o.getTime() >= start).collect(Collectors.toList());
    }

    @Test
    public void theAppsOpenAndCloseReachTheCloudAndTheUploadedRowsAreDeleted() {
        open();
        assertTrue(awaitMain(() -> recorded(0)));
        // the rows name the device as the upload does, not by the track secret
        assertTrue(rows().stream().allMatch(r -> TrackManager.getInstance().getConfig().getDeviceId().equals(r.deviceId)));
        // the car's screen goes off and is unlocked while the app is open; the lock stores the stay that a close is built from
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(awaitMain(() -> recorded(4)));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(awaitMain(() -> recorded(5)));
        assertTrue(sent().isEmpty());

        close();
        // open, lock screen, unlock, close
        assertTrue(awaitMain(() -> sent().stream().map(OnlineProto.OnlineBody.Online::getActionValue)
                .collect(Collectors.toSet()).containsAll(Arrays.asList(0, 4, 5, 3))));
        Set<String> uploaded = sent().stream().map(OnlineProto.OnlineBody.Online::getTransactionId).collect(Collectors.toSet());
        assertTrue(awaitMain(() -> rows().stream().noneMatch(r -> uploaded.contains(r.transactionId))));
    }

    @Test
    public void theRowsOfAFailedUploadStayAndGoWithTheNextOne() {
        local.cloud.close();
        open();
        close();
        long closed = System.currentTimeMillis();
        // the open and the close are stored, and stay once the failed upload has had its time
        assertTrue(awaitMain(() -> System.currentTimeMillis() > closed + 3000 && rows().size() >= 2));
        Set<String> kept = rows().stream().map(r -> r.transactionId).collect(Collectors.toSet());

        local.cloud = new CloudStandIn().start();
        open();
        close();
        assertTrue(awaitMain(() -> sent().stream().map(OnlineProto.OnlineBody.Online::getTransactionId)
                .collect(Collectors.toSet()).containsAll(kept)));
    }

    /** A kill listener the app registered from its own process is called through a Proxy over its binder. */
    @Test
    public void aKillListenerIsToldThroughItsBinder() throws Exception {
        boolean[] killed = {false};
        new OnServiceKillListener.Stub.Proxy(new OnServiceKillListener.Stub() {
            @Override
            public void onServiceKilled() {
                killed[0] = true;
            }
        }).onServiceKilled();
        assertTrue(killed[0]);
    }
}
