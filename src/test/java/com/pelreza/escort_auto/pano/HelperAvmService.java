/*
 * Implements the helper's AVM record service as an in-process stub, and each of the app's calls
 * turns into a call on the listener it registered. pause opens a 1280x720 camera and resume closes
 * it. addMarker writes a 4096-byte file and reports its start; stop reports that segment as saved.
 * Preview surfaces are kept in a list keyed by their toString: startEncoding returns that id, and
 * setOutputPath removes the surface again. end makes pingBinder report the binder dead.
 * registerCallback must come before any camera or segment call, since those use the listener
 * directly.
 */
package com.pelreza.escort_auto.pano;

import android.view.Surface;

import com.pelreza.media.model.VideoEffectConfig;
import com.pelreza.media.model.VideoRecordConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.camera.CameraRecordListener;
import media.camera.CameraRecordService;

/**
 * The helper process's AVM record service as its binder answers the app (a double of the helper's own,
 * camerarecord.RemoteCameraRecordService, which records the car's camera): it opens a 1280x720 camera, writes each
 * segment it is asked to record, and reports on the listener in the calls' order as the helper does.
 */
final class HelperAvmService extends CameraRecordService.CameraRecordServiceStub {

    /**
     * PanoDevice.handIn registers this service under this name, so the app looks it up by it.
     */
    static final String TAG = "RemoteAVMCameraRecordService";

    final List<Surface> previews = new CopyOnWriteArrayList<>();
    /**
     * These fields are volatile because the app calls in from its own threads.
     */
    private volatile CameraRecordListener listener;
    private volatile String segment;
    private volatile long segmentStart;
    private volatile boolean ended;

    /** The helper process has ended: its binder no longer answers, as a later test's app finds it. */
    void end() {
        ended = true;
    }

    @Override
    public boolean pingBinder() {
        return !ended;
    }

    @Override
    public void registerCallback(CameraRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean configure(VideoRecordConfig config) {
        // configure always refuses, so the app's record config changes nothing here.
        return false;
    }

    @Override
    public void setEffectConfig(VideoEffectConfig config) {
    }

    /** Opens the camera. */
    @Override
    public void pause() throws android.os.RemoteException {
        listener.onRecordStatus(1280, 720);
    }

    /** Closes the camera. */
    @Override
    public void resume() throws android.os.RemoteException {
        listener.onRecordStopped();
    }

    /** Starts a segment. */
    @Override
    public void addMarker(long startTime, String path) throws android.os.RemoteException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // 4096 zero bytes make the segment file exist and non-empty.
            out.write(new byte[4096]);
        } catch (IOException e) {
            // A file that cannot be written is reported as finished with -1 and the error message,
            // and no segment is remembered.
            listener.onRecordFinished(-1, e.getMessage());
            return;
        }
        segment = path;
        segmentStart = startTime;
        listener.onRecordProgress(startTime);
    }

    /** Ends the segment. */
    @Override
    public void stop() throws android.os.RemoteException {
        // The segment is read and cleared first, so a second stop, or a stop with no segment,
        // reports nothing.
        String path = segment;
        segment = null;
        if (path != null) listener.onSegmentSaved(segmentStart, System.currentTimeMillis(), path);
    }

    @Override
    public String startEncoding(Surface surface, int width, int height, boolean overlay) {
        previews.add(surface);
        // The surface's toString serves as its id, and setOutputPath matches on it later.
        return surface.toString();
    }

    @Override
    public void setOutputPath(String id) {
        previews.removeIf(surface -> surface.toString().equals(id));
    }

    @Override
    public void release() {
    }
}
