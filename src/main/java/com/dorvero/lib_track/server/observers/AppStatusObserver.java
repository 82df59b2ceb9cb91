/*
 * Every five seconds while its owner is started, checks whether a process named after the app's
 * package is running. If so it recomputes page and app stay times in the database; otherwise it
 * asks its StopCallback to stop. The interval subscription is kept in one disposable, so ON_START
 * never starts a second timer and ON_DESTROY or stopPolling cancels it. Page updates read the
 * stored page record, drop it unless ensureUploadAllowed lets it through, rewrite its cumulative
 * stay, and insert an OnlineEntity carrying only the gain since the previous tick.
 */
package com.dorvero.lib_track.server.observers;

import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.track.AppStayOnlineEntity;
import app.track.EmptyObserver;
import app.track.MainThreadLiveData;
import app.track.OnlineEntity;
import app.track.PageStayEntity;
import app.track.TimeUtil;
import app.track.TrackDatabaseHolder;
import app.track.TrackIds;
import app.track.TrackLogger;

import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class AppStatusObserver implements LifecycleObserver {
    /**
     * Only the application context is kept; if the reference is cleared, isAppRunning fails
     * internally and reports false.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Set by doOnSubscribe when polling starts; null before the first start.
     */
    public Disposable disposable;
    public final int intervalSeconds = 5;
    /**
     * May be null, in which case a tick that finds the app gone simply returns.
     */
    public final StopCallback stopCallback;

    public interface StopCallback {
        void stop();
    }

    public AppStatusObserver(Context context, StopCallback stopCallback) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.stopCallback = stopCallback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        stopPolling();
    }

    public final boolean isSubscribed() {
        Disposable disposable = this.disposable;
        return disposable != null && !disposable.isDisposed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Stay-time info is cleared on ON_CREATE, which comes before the ON_START that starts
        // polling.
        TrackUploadObserver.clearStayTimeInfo();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Prevents a second interval timer when ON_START arrives again while one is active.
        if (!isSubscribed()) {
            startPolling();
        }
    }

    private void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public final boolean isAppRunning() {
        try {
            // Any exception here, including a cleared context or a null process list, lands in the
            // catch and yields false, which the tick treats as the app being gone.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) this.contextRef.get().getSystemService("activity")).getRunningAppProcesses();
            boolean running = false;
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                // The name must match exactly, so a process whose name adds a suffix to the
                // package name does not count.
                if (this.contextRef.get().getPackageName().equals(runningAppProcessInfo.processName)) {
                    running = true;
                }
            }
            return running;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void onIntervalTick(Long tick) {
        boolean isAppRunning = isAppRunning();
        TrackLogger.log(this, "The app isRunning：" + isAppRunning + ".");
        if (isAppRunning) {
            updateAllStays();
            return;
        }
        StopCallback stopCallback = this.stopCallback;
        if (stopCallback != null) {
            // The timer is not cancelled here and keeps ticking until stopPolling is called.
            stopCallback.stop();
        }
    }

    private void onPollingFailed(Throwable th) {
        TrackLogger.log(this, "The app status observer is stop, failed cause：" + th.getMessage());
    }

    public final void startPolling() {
        Disposable disposable = this.disposable;
        // Disposing any live subscription first keeps at most one timer per observer.
        if (disposable != null && !disposable.isDisposed()) {
            this.disposable.dispose();
        }
        TrackLogger.log(this, "The app status observer started");
        // The first tick comes after five seconds on the io scheduler; an error is only logged and
        // ends the stream.
        Observable.interval(5L, TimeUnit.SECONDS, Schedulers.io())
                .doOnSubscribe(this::setDisposable)
                .doOnError(this::onPollingFailed)
                .doOnNext(this::onIntervalTick)
                .subscribe(EmptyObserver.create());
    }

    public final void stopPolling() {
        if (isSubscribed()) {
            this.disposable.dispose();
        }
    }

    /**
     * Lets the record through only for a lock-screen action or while the app is in the foreground.
     */
    public static PageStayEntity ensureUploadAllowed(PageStayEntity pageStayEntity) throws Exception {
        if (pageStayEntity.isExitAction() || MainThreadLiveData.getInstance().isSuccess()) {
            return pageStayEntity;
        }
        // The thrown exception sends the page-stay chain down its error path, so nothing is
        // written and only the message is logged.
        throw new Exception("The action isn't 'lock_screen' and currently in the background, so not need to upload.");
    }

    private SingleSource<PageStayEntity> insertPageOnline(AtomicLong atomicLong, PageStayEntity pageStayEntity) {
        // Stay time gained since the previous tick; large gaps are capped
        long j = pageStayEntity.stayTime - atomicLong.get();
        // Example: a previous cumulative stay of 20000 and a new one of 23000 give 3000; a new one
        // of 40000 gives 20000, which is over 10000, so 5000 is stored.
        if (j > 10000) {
            j = 5000;
        }
        // The entity is changed only after updatePageStayRecord has written it, so the page record
        // keeps the cumulative value while the OnlineEntity gets the gain.
        pageStayEntity.stayTime = j;
        pageStayEntity.time = TimeUtil.correctedTimeMillis();
        return TrackDatabaseHolder.getDatabase().onlineDao().insert(new OnlineEntity(pageStayEntity)).toSingleDefault(pageStayEntity);
    }

    public static PageStayEntity preparePageStay(AtomicLong atomicLong, PageStayEntity pageStayEntity) {
        // Saves the previous cumulative stay before it is replaced, for insertPageOnline to
        // subtract.
        atomicLong.set(pageStayEntity.stayTime);
        pageStayEntity.transactionId = TrackIds.generateTransactionId();
        // Cumulative stay becomes now minus the record's time field; for example, time 1000 and
        // now 61000 give 60000.
        pageStayEntity.stayTime = TimeUtil.correctedTimeMillis() - pageStayEntity.time;
        pageStayEntity.extraParams.putAll(TrackIds.buildSessionParams());
        return pageStayEntity;
    }

    public static SingleSource<PageStayEntity> updatePageStayRecord(PageStayEntity pageStayEntity) {
        return TrackDatabaseHolder.getDatabase().pageStayDao().insert(pageStayEntity).toSingleDefault(pageStayEntity);
    }

    /**
     * Page stay is handled before app stay on each tick.
     */
    public final synchronized void updateAllStays() {
        updatePageStay();
        updateAppStay();
    }

    public final synchronized void updatePageStay() {
        // A fresh holder per run carries the previous stay from preparePageStay to
        // insertPageOnline within this chain only.
        final AtomicLong atomicLong = new AtomicLong();
        // Order matters: preparePageStay reads stayTime before rewriting it, and the gain is
        // computed only after the page record is saved.
        TrackDatabaseHolder.getDatabase().pageStayDao().query()
                .map(AppStatusObserver::ensureUploadAllowed)
                .map(pageStayEntity -> preparePageStay(atomicLong, pageStayEntity))
                .flatMap(AppStatusObserver::updatePageStayRecord)
                .flatMap(pageStayEntity -> insertPageOnline(atomicLong, pageStayEntity))
                .doOnError(this::onPageStayFailed)
                .doOnSuccess(this::onPageStayUpdated)
                .subscribe(EmptyObserver.create());
    }

    public static AppStayOnlineEntity prepareAppStay(AppStayOnlineEntity appStayOnlineEntity) {
        appStayOnlineEntity.transactionId = TrackIds.generateTransactionId();
        // Stay is the full span since collectTime with no cap; for example, collectTime 1000 and
        // now 11000 give 10000.
        appStayOnlineEntity.stayTime = TimeUtil.correctedTimeMillis() - appStayOnlineEntity.collectTime;
        appStayOnlineEntity.extraParams.putAll(TrackIds.buildSessionParams());
        return appStayOnlineEntity;
    }

    public static SingleSource<AppStayOnlineEntity> updateAppStayRecord(AppStayOnlineEntity appStayOnlineEntity) {
        return TrackDatabaseHolder.getDatabase().appStayDao().update(appStayOnlineEntity).toSingleDefault(appStayOnlineEntity);
    }

    public final void updateAppStay() {
        TrackDatabaseHolder.getDatabase().appStayDao().query()
                .map(AppStatusObserver::prepareAppStay)
                .flatMap(AppStatusObserver::updateAppStayRecord)
                .doOnError(this::reportAppStayFailure)
                .doOnSuccess(this::onAppStayUpdated)
                .subscribe(EmptyObserver.create());
    }

    private void onPageStayUpdated(PageStayEntity pageStayEntity) {
        TrackLogger.log(this, "The database updated page's stay time, gap: " + pageStayEntity.stayTime);
    }

    private void onPageStayFailed(Throwable th) {
        TrackLogger.log(this, "The database update page's stay time failed：" + th.getMessage());
    }

    private void onAppStayUpdated(AppStayOnlineEntity appStayOnlineEntity) {
        TrackLogger.log(this, "The database updated app's stay time, gap: " + appStayOnlineEntity.stayTime);
    }

    private void reportAppStayFailure(Throwable th) {
        TrackLogger.log(this, "The database update app's stay time failed：" + th.getMessage());
    }
}
