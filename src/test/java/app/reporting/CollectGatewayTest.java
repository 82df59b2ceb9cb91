/*
 * Runs DataCollectService against a local cloud server started per test and checks both sides of
 * their exchange: frames the service sends, which the cloud records by type and id, and frames the
 * test pushes with cloud.send. setUp starts the cloud and sets the device id before creating the
 * service; tearDown stops the service before the cloud. Location points, recordings and order
 * folders are seeded through the app's own helpers, the media database and Robolectric's metadata
 * retriever shadow, and await from CloudApiTest waits until the cloud has seen the expected
 * frames.
 */
package app.reporting;

import static network.CloudApiTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import app.agent.MediaFileAgent;
import app.config.AppConfig;
import app.data.ImgDeltaWrapperEntity;
import app.media.FileUtils;
import app.location.GeoLocation;
import cloud.CloudStandIn;
import com.pelreza.escort_auto.service.DataCollectService;
import com.google.gson.Gson;
import data.escort.AppDatabaseHolder;
import data.escort.DataCollectDatabaseHolder;
import device2.SdCardInfo;
import location.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The collect gateway (DataCollectService and its handlers) against the local cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CollectGatewayTest {

    private CloudStandIn cloud;
    private ServiceController<DataCollectService> service;

    @Before
    public void setUp() {
        cloud = new CloudStandIn().start();
        // Set before the service is created; the tests expect D100 in the frames it sends.
        AppConfig.INSTANCE.setDeviceId("D100");
        service = Robolectric.buildService(DataCollectService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        cloud.close();
    }

    private List<CloudStandIn.Frame> frames(int type) {
        // Every frame of one type the cloud has received so far, in arrival order.
        return cloud.getFrames().stream().filter(f -> f.getType() == type).collect(Collectors.toList());
    }

    @Test
    public void theSocketSendsHeartbeatsAndAnswersTheInfoRequestWithItsAckAndFullRecord() throws Exception {
        // Both frame types must have arrived before the checks; the 4004 frame must have come
        // exactly once.
        await(() -> !frames(3001).isEmpty() && !frames(4001).isEmpty());

        assertEquals("D100", frames(3001).get(0).getId());
        assertEquals(1, frames(4004).size());
        String info = frames(4001).get(0).getBody();
        assertTrue(info, info.contains("\"deviceId\":\"D100\"") && info.contains("\"totalSpace\""));
    }

    @Test
    public void tenFixesGoOutAsOnePackThatTheAckDeletes() throws Exception {
        await(() -> !frames(3001).isEmpty());
        // dispatch is private, so reflection calls it on the LocationHelper singleton to feed it
        // points directly.
        Method dispatch = LocationHelper.class.getDeclaredMethod("dispatch", GeoLocation.class);
        dispatch.setAccessible(true);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            // Ten points one second apart, each 0.0001 degrees further north; the first carries
            // the time now.
            dispatch.invoke(LocationHelper.getInstance(), new GeoLocation("gps", 31.23 + i * 1e-4, 121.47, 10f, 90f,
                    5.0, 4.0, now + i * 1000, now + i * 1000, 8, 1));
        }

        await(() -> !frames(5101).isEmpty());
        String pack = frames(5101).get(0).getBody();
        // The pack's id is the first point's time.
        assertTrue(pack, pack.contains("\"id\":\"" + now + "\""));
        // The count is read on another thread and joined; no rows left since time 0 means the
        // acknowledgement deleted the whole pack.
        await(() -> java.util.concurrent.CompletableFuture.supplyAsync(
                () -> DataCollectDatabaseHolder.INSTANCE.getDao().countSince(0)).join() == 0);
    }

    private static boolean recognising() {
        // True while a live thread has the recogniser's thread name, so a running recogniser shows
        // as its thread.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().equals("thread.escort.datacollect.baidu.recognize.handler"));
    }

    @Test
    public void aRecognitionSwitchStartsOrStopsTheRecogniserAndIsAcknowledgedEitherWay() throws Exception {
        await(() -> !frames(3001).isEmpty());

        // state 1 asks for recognition to start and state 0 for it to stop; each request gets its
        // own 9102 reply.
        cloud.send(9101, "s1", "{\"deviceId\":\"D100\",\"state\":1,\"imgLimit\":2,\"timeLimit\":5}");
        await(() -> frames(9102).size() == 1 && recognising());
        cloud.send(9101, "s2", "{\"deviceId\":\"D100\",\"state\":0,\"imgLimit\":2,\"timeLimit\":5}");
        await(() -> frames(9102).size() == 2 && !recognising());
        assertEquals("D100", frames(9102).get(1).getId());
    }

    /** A one-minute front recording that began at start, named as the recorder names it and indexed by the app; its frames are registered
     * with the retriever's shadow at the given moments (ms into the video). */
    private static String recording(long start, long... frameTimes) throws Exception {
        File dir = new File(SdCardInfo.Companion.getDefault().getVideoDir());
        dir.mkdirs();
        // The app builds the file name from the folder, type 1 and the start and end times, so the
        // recording can be matched to an order by time.
        String path = MediaFileAgent.INSTANCE.buildMediaFilePath(dir.getAbsolutePath(), 1, start, start + 60_000);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // 4096 zero bytes so the file is not empty; the shadow, not the content, answers what
            // the video holds.
            out.write(new byte[4096]);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        for (long t : frameTimes) {
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            // Red is the second into the video, 10 at 10000 ms, so each frame differs.
            frame.eraseColor(Color.rgb((int) (t / 1000), 80, 160));
            // The shadow keys frames in microseconds, as MediaMetadataRetriever.getFrameAtTime
            // does, so 10000 ms becomes 10000000.
            ShadowMediaMetadataRetriever.addFrame(path, t * 1000, frame);
        }
        // The row is persisted on another thread and join waits for it.
        CompletableFuture.runAsync(() -> MediaFileAgent.INSTANCE.persistMedia(
                MediaFileAgent.INSTANCE.createMediaEntity(path, 1, false), null)).join();
        return path;
    }

    private static String order(String seqid, long start, long rrtSeconds, int... deltas) {
        StringBuilder list = new StringBuilder();
        // Comma-joins the deltas, so 20000, 10000, 50000 becomes [20000,10000,50000]; a comma goes
        // in only once the list is non-empty.
        for (int d : deltas) list.append(list.length() == 0 ? "" : ",").append(d);
        // rrt is in epoch seconds, while btime and etime are milliseconds.
        return "{\"btime\":" + start + ",\"etime\":" + (start + 60_000) + ",\"delta\":[" + list + "],\"deviceId\":\"D100\","
                + "\"seqid\":\"" + seqid + "\",\"rrt\":" + rrtSeconds + ",\"qos\":0}";
    }

    private CloudStandIn.Frame status(String seqid, int status) {
        // The first 6101 frame for that order whose body carries the status, or null while none
        // has arrived.
        return cloud.getFrames().stream().filter(f -> f.getType() == 6101 && f.getId().equals(seqid)
                && f.getBody().contains("\"status\":" + status)).findFirst().orElse(null);
    }

    @Test
    public void anImageOrderCutsFramesFromTheRecordingAndUploadsThem() throws Exception {
        long start = System.currentTimeMillis() - 3 * 3600_000L - 17_000; // a recording of three hours ago
        // Frames exist only at 10 s and 20 s into the recording.
        String path = recording(start, 10_000, 20_000);
        await(() -> !frames(3001).isEmpty());

        // The deltas are out of order and 50000 has no frame; rrt lies an hour ahead.
        cloud.send(6100, "order1", order("order1", start, System.currentTimeMillis() / 1000 + 3600, 20_000, 10_000, 50_000));

        await(() -> status("order1", 1007) != null);
        String report = status("order1", 1007).getBody();
        // The key's day comes from the recording's start in the JVM's default time zone.
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(start));
        for (long t : new long[]{start + 10_000, start + 20_000}) {
            // Each key ends in the frame's absolute time, start plus its delta.
            String key = "escort/" + day + "/D100/oss_D100_" + t + ".jpg";
            assertTrue(report, report.contains("\"resource\":\"http://" + "sampledata-001.oss-cn-hangzhou.aliyuncs.com/" + key + "\""));
            // The cloud keeps each upload in its sink under the bucket folder and the key, and
            // each must be non-empty.
            assertTrue(key, new File(cloud.getSink(), "sampledata-001/" + key).length() > 0);
        }
        // no frame at 50 s: reported by its code's text, without a resource
        assertTrue(report, report.contains("\"timestamp\":" + (start + 50_000) + ",\"resource\":\"\",\"dataSize\":0,\"errMsg\":\"未找到符合时间的帧\""));
        // The 1004 report counts the two frames and lists 50000, the delta without a frame.
        assertTrue(status("order1", 1004).getBody(), status("order1", 1004).getBody().contains("\"imgCount\":2,\"failedGpsTimeList\":[50000]"));
        // the acknowledged report frees the order's work folder
        await(() -> !new File(FileUtils.INSTANCE.getImgCollectDir(), "order1").exists());
        // Removes the session row the recording added, since the database outlives the test.
        CompletableFuture.runAsync(() -> AppDatabaseHolder.INSTANCE.getSessionDao().deleteByPath(path)).join();
    }

    @Test
    public void framesCutBeforeARestartAreKeptUntilTheOrderExpiresAndARefusedUploadLeavesThemWithoutResource() throws Exception {
        await(() -> !frames(3001).isEmpty()); // the first run's socket is open before it stops
        service.destroy();
        Gson gson = new Gson();
        long start = System.currentTimeMillis() - 3 * 3600_000L;
        File root = new File(FileUtils.INSTANCE.getImgCollectDir());
        // Two orders in the work folder as an earlier run leaves them: the order and a result
        // naming one cut frame.
        File kept = new File(root, "order2"), expired = new File(root, "order3");
        for (File dir : new File[]{kept, expired}) {
            dir.mkdirs();
            // order2 expires an hour from now, order3 expired 60 s ago; rrt is in seconds.
            long rrt = System.currentTimeMillis() / 1000 + (dir == kept ? 3600 : -60);
            Files.writeString(new File(dir, "collectOrder.json").toPath(), order(dir.getName(), start, rrt, 10_000));
            File image = new File(dir, "frame.jpg");
            // Three bytes, matching the file length of 3 the result records.
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            ImgDeltaWrapperEntity cut = new ImgDeltaWrapperEntity(start, 10_000);
            cut.setLocalFilePath(image.getAbsolutePath());
            cut.setFileLength(3);
            Files.writeString(new File(dir, "collectResult.json").toPath(), gson.toJson(List.of(cut)));
        }
        service = Robolectric.buildService(DataCollectService.class).create();
        // A second 3001 frame shows the new run's socket is open; by then the expired folder must
        // be gone while the other stays.
        await(() -> frames(3001).size() > 1 && !expired.exists());
        assertTrue(kept.exists());

        // Uploads now fail, so the frame kept from before the restart gets no resource.
        cloud.setRefuseUploads(true);
        cloud.send(6103, "order2", "");
        await(() -> status("order2", 1007) != null);
        String report = status("order2", 1007).getBody();
        // The entry still reports the cut's 3 bytes and a code of 0, but an empty resource.
        assertTrue(report, report.contains("\"code\":0") && report.contains("\"resource\":\"\",\"dataSize\":3,\"errMsg\":\"采集成功\""));
        assertTrue(report, report.contains("\"dataSize\":\"0\""));
    }
}
