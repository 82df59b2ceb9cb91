package app.reporting;

import static network.CloudApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import app.config.AppConfig;
import app.location.GeoLocation;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.service.DataCollectService;
import data.escort.DataCollectDatabaseHolder;
import location.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The collect gateway (DataCollectService and its handlers) against the local cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectGatewayTest {

    private CloudStandIn cloud;
    private ServiceController<DataCollectService> service;

    @Before
    public void setUp() {
        cloud = new CloudStandIn().start();
        AppConfig.INSTANCE.setDeviceId("D100");
        service = Robolectric.buildService(DataCollectService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        cloud.close();
    }

    private List<CloudStandIn.Frame> frames(int type) {
        return cloud.getFrames().stream().filter(f -> f.getType() == type).collect(Collectors.toList());
    }

    @Test
    public void theSocketSendsHeartbeatsAndAnswersTheInfoRequestWithItsAckAndFullRecord() throws Exception {
        await(() -> !frames(3001).isEmpty() && !frames(4001).isEmpty());

        assertEquals("D100", frames(3001).get(0).getId());
        assertEquals(1, frames(4004).size());
        String info = frames(4001).get(0).getBody();
        assertTrue(info, info.contains("\"deviceId\":\"D100\"") && info.contains("\"totalSpace\""));
    }

    @Test
    public void tenFixesGoOutAsOnePackThatTheAckDeletes() throws Exception {
        await(() -> !frames(3001).isEmpty());
        Method dispatch = LocationHelper.class.getDeclaredMethod("dispatch", GeoLocation.class);
        dispatch.setAccessible(true);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            dispatch.invoke(LocationHelper.getInstance(), new GeoLocation("gps", 31.23 + i * 1e-4, 121.47, 10f, 90f,
                    5.0, 4.0, now + i * 1000, now + i * 1000, 8, 1));
        }

        await(() -> !frames(5101).isEmpty());
        String pack = frames(5101).get(0).getBody();
        assertTrue(pack, pack.contains("\"id\":\"" + now + "\""));
        await(() -> java.util.concurrent.CompletableFuture.supplyAsync(
                () -> DataCollectDatabaseHolder.INSTANCE.getDao().countSince(0)).join() == 0);
    }
}
