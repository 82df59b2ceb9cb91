/*
 * Turns process resume and stop events into OnlineEntity records. dispatchAction loads the stored
 * page-stay row on the RxJava io scheduler, and buildAction stamps it with an action code, a new
 * transaction id and the corrected time. OnlineInfoReporter then reports the result, and
 * finishAction may restart queued uploads. The other lifecycle events reach dispatchAction but
 * return at once. The static uploadObserver and lastUploadTime are shared by every instance and
 * throttle upload restarts across calls.
 */
package com.dorvero.lib_track;

import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.room.EmptyResultSetException;

import app.track.AppStayOnlineEntity;
import app.track.EmptyObserver;
import app.track.OnlineEntity;
import app.track.OnlineInfoReporter;
import app.track.PageStayEntity;
import app.track.TimeUtil;
import app.track.TrackDatabaseHolder;
import app.track.TrackIds;

import com.dorvero.lib_track.server.observers.TrackUploadObserver;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ProcessCollectObserver implements LifecycleObserver {

    /**
     * Shared by all instances; restartUploads is called on it only from finishAction, after a
     * stop.
     */
    public final static TrackUploadObserver uploadObserver = new TrackUploadObserver();
    /**
     * Corrected time of the last upload restart. It is 0 until the first one and is read and
     * written only by finishAction.
     */
    public static long lastUploadTime = 0;

    /**
     * Runs inside the Rx chain, so any exception thrown here goes to handleError rather than to
     * the caller. Only states 3 and 5 arrive, because dispatchAction filters out the rest. The
     * loaded page-stay entity is changed in place and then wrapped.
     */
    public static OnlineEntity buildAction(int state, boolean appExit, PageStayEntity entity) throws Exception {
        // resume -> 0, stop -> 3, any other state -> 6
        int i = state == 3 ? 0 : state == 5 ? 3 : 6;
        // Only a non-exit stop (i == 3) is checked; with appExit true, or on resume, the service
        // lookup is skipped. getApplication throws when the manager was never initialised, which
        // also ends in handleError.
        if (!appExit && i == 3 && isServiceRunning(TrackManager.getInstance().getApplication(), "CameraRecordService")) {
            throw new Exception("The camera record service started, so current action isn't 'exit_app'.");
        }
        // Only resume begins a new session here; the stop path keeps the current session id.
        if (state == 3) {
            // reset
            OnlineInfoReporter.lastResumeTime = 0L;
            // 生成新的sessionId
            TrackStorage.saveSessionId(TrackIds.generateSessionId());
        }
        entity.action = i;
        // Every record gets its own transaction id and a zero stay time, whatever the loaded row
        // held.
        entity.transactionId = TrackIds.generateTransactionId();
        entity.time = TimeUtil.correctedTimeMillis();
        entity.stayTime = 0;
        return new OnlineEntity(entity);
    }

    /**
     * Reached for any error while loading or building, including the camera check in buildAction.
     * A fresh session id is always saved. When Room's EmptyResultSetException signals that the
     * page-stay query found no row, a record wrapping an AppStayOnlineEntity built from an empty
     * string is returned; every other error gives null.
     */
    public static OnlineEntity handleError(Throwable th) {
        TrackStorage.saveSessionId(TrackIds.generateSessionId());
        return th instanceof EmptyResultSetException ? new OnlineEntity(new AppStayOnlineEntity("")) : null;
    }

    /**
     * The value from Single.just is ignored; each call queries the page-stay DAO afresh.
     */
    public static SingleSource<PageStayEntity> loadSource(Object obj) {
        return TrackDatabaseHolder.getDatabase().pageStayDao().query();
    }

    /**
     * Runs from doFinally, so it fires after success and error alike. Only stops lead to uploads:
     * an app exit restarts them at once, and otherwise more than 15 000 ms must have passed since
     * the last restart. Example: with the last restart at 100 000, a stop at 114 000 gives 14 000
     * and is skipped, while a stop at 116 000 gives 16 000 and restarts. Because lastUploadTime
     * starts at 0, the first stop restarts once the corrected time exceeds 15 000.
     */
    public static void finishAction(int state, boolean appExit) {
        if (state != 5) {
            return;
        }

        if (appExit) {
            uploadObserver.restartUploads();
            lastUploadTime = TimeUtil.correctedTimeMillis();
            return;
        }

        long currentTime = TimeUtil.correctedTimeMillis();
        // 间隔超过15S才能上传
        if (currentTime - lastUploadTime > 15 * 1000) {
            uploadObserver.restartUploads();
            lastUploadTime = TimeUtil.correctedTimeMillis();
        }
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        // An exception or an empty service list both count as not running; a name matches either
        // the fully qualified class name or its simple name.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (services == null || services.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo next : services) {
                // The dot in the suffix check keeps a class such as XCameraRecordService from
                // matching "CameraRecordService".
                if (serviceClassName.equals(next.service.getClassName())
                        || next.service.getClassName().endsWith("." + serviceClassName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entry point for every lifecycle callback; only 3 (resume) and 5 (stop) continue. The chain
     * subscribes on the io scheduler, so the work starts there rather than on the calling thread.
     * doOnSuccess reports the built record, and doFinally runs finishAction whatever the outcome.
     * The subscriber ignores the result.
     */
    public static void dispatchAction(int state, boolean appExit) {
        if (state != 3 && state != 5) {
            return;
        }
        Single.just(state).flatMap(obj -> loadSource(obj)).map(pageStayEntity -> buildAction(state, appExit, pageStayEntity)).onErrorReturn(throwable -> {
            return handleError(throwable);
        }).subscribeOn(Schedulers.io()).doOnError(Throwable::printStackTrace).doOnSuccess(OnlineInfoReporter::reportOnlineInfo).observeOn(Schedulers.io()).doFinally(() -> {
            finishAction(state, appExit);
        }).subscribe(EmptyObserver.create());

    }


    /**
     * Each callback passes a fixed state code with appExit false. Create, start, pause and destroy
     * send 1, 2, 4 and 6, which dispatchAction drops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void OnProcessCreate() {
        dispatchAction(1, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        dispatchAction(4, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onProcessDestroy() {
        dispatchAction(6, false);
    }

    /**
     * Resume and stop, codes 3 and 5, are the only callbacks that produce a record.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        dispatchAction(3, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        dispatchAction(2, false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        dispatchAction(5, false);
    }

}
