package app.symevo;

import static network.CloudApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import app.config.AppConfig;
import app.http.ApiRequests;
import app.keepalive.GpsLocationManager;
import app.keepalive.KeepAliveManager;
import app.keepalive.TrafficInitializer;
import app.location.GeoLocation;
import app.media.model.MediaEntity;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.service.DataCollectService;
import com.pelreza.escort_auto.StartDevice;
import com.pelreza.lib_datacollect.handler.symevo.SymevoService;
import com.pelreza.lib_yrcollect.YrCollectManagerFactory;
import com.pelreza.lib_yrcollect.entity.CameraFrame;
import com.pelreza.lib_yrcollect.entity.VideoFile;
import com.symevo.Symevo;
import com.symevo.SymevoWrapper;
import data.escort.AppDatabaseHolder;
import datacollect.EndpointCollectDataDispatcher;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Symevo collection host: the cloud's 9201 switch makes SymevoRecognizeHandler (in the collect gateway) bind
 * SymevoService, whose binder attaches the manager.* services and starts the host.
 */
@RunWith(RobolectricTestRunner.class)
public class SymevoHostTest {

    private static final String VIDEO = "/video/F_1.mp4";

    private CloudStandIn cloud;
    private ServiceController<SymevoService> symevo;
    private ServiceController<DataCollectService> gateway;
    private Thread.UncaughtExceptionHandler crashHandler;
    private Object logBackend;
    private io.reactivex.functions.Consumer<? super Throwable> rxErrors;

    @Before
    public void setUp() throws Exception {
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        logBackend = logBackend().get(null);
        rxErrors = RxJavaPlugins.getErrorHandler();
        cloud = new CloudStandIn().start();
        AppConfig.INSTANCE.setDeviceId("D100");
        Application app = RuntimeEnvironment.getApplication();
        // the head unit's primary storage volume
        StartDevice.listPrimaryVolume(app);
        // what Android does for the bind: create the service and hand its binder to the connection
        symevo = Robolectric.buildService(SymevoService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SymevoService.class),
                symevo.get().onBind(new Intent(app, SymevoService.class)));
        gateway = Robolectric.buildService(DataCollectService.class).create();
        await(() -> cloud.getFrames().stream().anyMatch(f -> f.getType() == 3001));
    }

    @After
    public void tearDown() throws Exception {
        CompletableFuture.runAsync(() -> AppDatabaseHolder.INSTANCE.getSessionDao().deleteByPath(VIDEO)).join();
        gateway.destroy();
        symevo.destroy();
        cloud.close();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        RxJavaPlugins.setErrorHandler(rxErrors);
        logBackend().set(null, logBackend);
        // the host's process-wide state, which the end of its process would clear
        SymevoApplication.initialized = false;
        SymevoReceiver.accState = -1;
        ApiRequests.networkType = -1;
        KeepAliveManager.receiver = null;
        TrafficInitializer.current = null;
        for (String name : new String[]{"isSdkStarted", "lastStartTime", "symevoApplication"}) {
            Field field = SymevoWrapper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(SymevoWrapper.getInstance(), name.equals("isSdkStarted") ? (Object) false : name.equals("lastStartTime") ? (Object) 0L : null);
        }
    }

    private static Field logBackend() throws Exception {
        Field field = log.Logger2.class.getDeclaredField("backend");
        field.setAccessible(true);
        return field;
    }

    private List<CloudStandIn.Frame> frames(int type) {
        return cloud.getFrames().stream().filter(f -> f.getType() == type).collect(Collectors.toList());
    }

    /** Switches the host on and waits until it has registered with the cloud and started its recogniser. */
    private void startHost() throws Exception {
        cloud.send(9201, "a1", "{\"deviceId\":\"D100\",\"state\":1}");
        await(() -> frames(9202).size() == 1 && SymevoApplication.isInited());
    }

    @Test
    public void theSwitchBindsTheHostWhichServesTheDeviceIdVideosAndFrames() throws Exception {
        long start = System.currentTimeMillis() - 120_000;
        MediaEntity media = new MediaEntity(VIDEO, 1);
        media.setStartTime(start);
        media.setEndTime(start + 60_000);
        media.setDuration(60_000);
        media.setWidth(1920);
        media.setHeight(1080);
        CompletableFuture.runAsync(() -> AppDatabaseHolder.INSTANCE.getSessionDao().updateItem(media)).join();
        // the car's SIM
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860012345678901234");

        startHost();
        assertEquals(1, cloud.callsTo("/escort/symevo/register_app").size());
        assertTrue(cloud.callsTo("/escort/symevo/register_app").get(0).getBody().contains("thirdId=D100"));
        assertTrue(cloud.callsTo("/escort/symevo/register_app").get(0).getBody().contains("iccid=89860012345678901234"));

        // the SDK's callbacks reach the app through the binders SymevoService attached
        VideoFile video = CompletableFuture.supplyAsync(() -> Symevo.YiRenFindVideo(start + 30_000)).join();
        assertEquals(VIDEO, video.path);
        assertEquals(start + 60_000, video.eTime);
        assertEquals(1, CompletableFuture.supplyAsync(() -> Symevo.YiRenFindVideos(start, start + 60_000)).join().size());

        assertNull(YrCollectManagerFactory.getInstance().getCameraFrameManager().requireLatestFrame());
        byte[] nv12 = new byte[4 * 4 * 3 / 2];
        EndpointCollectDataDispatcher.INSTANCE.dispatch(new EndpointCollectDataDispatcher.EndpointCollectData(
                new GeoLocation("gps", 31.23, 121.47, 10f, 90f, 5.0, 4.0, start, start, 8, 1),
                new EndpointCollectDataDispatcher.Image(nv12, 4, 4, start + 1000)));
        CameraFrame frame = YrCollectManagerFactory.getInstance().getCameraFrameManager().requireLatestFrame();
        assertNotNull(frame);
        assertEquals(start + 1000, frame.timestamp);

        // switched off, the handler lets go of the host
        cloud.send(9201, "a2", "{\"deviceId\":\"D100\",\"state\":0}");
        await(() -> frames(9202).size() == 2);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void theHostsReceiverPassesANetworkChangeOn() throws Exception {
        startHost();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(4, SymevoReceiver.accState);
        assertEquals(4, ApiRequests.networkType);
    }

    @Test
    public void theUsersSettingKeepsTheHostFromStarting() throws Exception {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "sys_gaode_symevo", 0);
        cloud.send(9201, "a1", "{\"deviceId\":\"D100\",\"state\":1}");
        await(() -> frames(9202).size() == 1 && KeepAliveManager.receiver == null
                && CompletableFuture.supplyAsync(() -> Symevo.YiRenFindVideos(0, 1)).join() != null);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(cloud.callsTo("/escort/symevo/register_app").isEmpty());
        assertTrue(!SymevoApplication.isInited());
    }

    @Test
    public void stoppingTheGpsWithItsProviderOffLetsGoOfTheFixes() throws Exception {
        startHost();
        GpsLocationManager gps = GpsLocationManager.getInstance(RuntimeEnvironment.getApplication());
        GpsLocationManager.start();
        assertTrue(shadowOf(gps.locationManager).getLocationUpdateListeners().contains(gps.locationListener));
        shadowOf(gps.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        GpsLocationManager.stop();
        assertFalse(gps.registered);
        assertFalse(shadowOf(gps.locationManager).getLocationUpdateListeners().contains(gps.locationListener));
    }
}
