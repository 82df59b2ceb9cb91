/*
 * Periodically uploads stored behavior and online records to the server and deletes the local rows
 * once each report completes. Two interval timers drive the work: the first runs a behavior upload
 * as soon as it subscribes and again on each tick, and the second runs a page online upload on
 * subscribe and a lock-screen online upload on each tick. Each upload chain checks the network,
 * reads database rows, converts them to protos, reports them through the shared client, maps the
 * sent protos back to entities and deletes them. Timers are restarted whenever a valid token event
 * arrives and on lifecycle start, and everything is disposed on destroy.
 */
package com.dorvero.lib_track.server.observers;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.dorvero.lib_info.proto.behavior.BehaviorProto;
import com.dorvero.lib_info.proto.online.OnlineProto;
import com.dorvero.lib_track.TrackStorage;

import app.track.AppStayOnlineEntity;
import app.track.BehaviorEntity;
import app.track.CheckResponse;
import app.track.EmptyObserver;
import app.track.MainThreadLiveData;
import app.track.MainThreadLiveData2;
import app.track.NetworkUtils;
import app.track.OnlineEntity;
import app.track.OnlineInfoReporter;
import app.track.PageStayEntity;
import app.track.TimeUtil;
import app.track.TrackApiClient;
import app.track.TrackDatabaseHolder;
import app.track.TrackIds;
import app.track.TrackLogger;

import androidx.room.EmptyResultSetException;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackUploadObserver implements LifecycleObserver {
    public final TrackApiClient repository = new TrackApiClient();

    /**
     * Each field holds the subscription of one chain, stored by its doOnSubscribe setter; every
     * start method disposes the previous run of the same chain before subscribing a new one.
     */
    public Disposable behaviorDisposable, onlineTimerDisposable, lockScreenTimerDisposable, lockScreenDisposable, onlineDisposable, pagesDisposable;


    /**
     * Converts online rows to protos in list order and lets uploadOnlineInfo wrap them with the
     * app stay totals.
     */
    private SingleSource<OnlineProto.OnlineBody> uploadPageOnlineInfo(List<OnlineEntity> pagesStayEntities) {
        return io.reactivex.Observable.fromIterable(pagesStayEntities).map(OnlineEntity::toProto).toList().flatMap(this::uploadOnlineInfo);
    }


    private SingleSource<OnlineProto.OnlineBody> uploadPageOnlineBody(OnlineProto.OnlineBody onlineBody) {
        // The report completes without a value, so the same body is re-emitted so the next step
        // can map it back to the entities to delete.
        return repository.reportOnline(onlineBody).toSingleDefault(onlineBody);
    }

    /**
     * 转化行为信息为BehaviorBody
     */
    public static SingleSource<BehaviorProto.BehaviorBody> toBehaviorUploadSingleChecked(List<BehaviorEntity> behaviors) {
        // Thrown inside flatMap, so an empty table becomes an error that ends the chain before any
        // network report is made.
        if (behaviors.isEmpty()) throw new NullPointerException("The behavior info is null, no need to upload.");
        return io.reactivex.Observable.fromIterable(behaviors).map(BehaviorEntity::toProto).toList().map(TrackUploadObserver::buildBehaviorBodyForList);
    }



    public static SingleSource<List<BehaviorEntity>> uploadBehaviorInfoList(List<BehaviorEntity> behaviorList) {
        // Deletes exactly the rows that were reported and re-emits them; it runs only after the
        // report succeeded, so a failed report leaves the rows for the next run.
        return TrackDatabaseHolder.getDatabase().behaviorDao().deleteBehaviors(behaviorList).toSingleDefault(behaviorList);
    }


    public static BehaviorProto.BehaviorBody buildBehaviorBodyForList(List<BehaviorProto.BehaviorBody.Behavior> behaviorList) {
        return BehaviorProto.BehaviorBody.newBuilder().addAllData(behaviorList).build();
    }



    private SingleSource<BehaviorProto.BehaviorBody> uploadBehaviorBody(BehaviorProto.BehaviorBody behaviorBody) {
        return repository.reportBehavior(behaviorBody).toSingleDefault(behaviorBody);
    }


    /**
     * 查询页面停留时间（非查询行为事件）
     */
    public static SingleSource<List<OnlineEntity>> queryPagesStayTime(Object o) {
        // Reads every row of the online table; the argument is the network check's value and is
        // ignored.
        return TrackDatabaseHolder.getDatabase().onlineDao().queryOnlines();
    }

    /**
     * 初始启动行为/在线信息上传计时器
     */
    public final void startUploadTimers() {
        try {
            // Removing before observing keeps a single registration when this runs repeatedly,
            // including when eventObserver itself calls it.
            MainThreadLiveData2.getInstance().removeObserver(eventObserver);
            MainThreadLiveData2.getInstance().observeForever(eventObserver);
            startOnlineTimer();
            startLockScreenTimer();
        } catch (Exception e) {
            // Setup exceptions are only printed; if the lock-screen timer fails to start, the
            // online timer already started keeps running.
            e.printStackTrace();
        }
    }


    /**
     * 每x秒调用一次
     */
    public final void startOnlineTimer() {
        // Disposing first keeps a restart from leaving two timers ticking.
        if (onlineTimerDisposable != null && !onlineTimerDisposable.isDisposed()){
            onlineTimerDisposable.dispose();
        }
        // Interval emits only after one full period, but the subscribe hook starts a behavior
        // upload at once; with an interval of 30, behavior uploads run at 0, 30, 60 seconds and so
        // on, ticks arriving on the io scheduler.
        Observable.interval(TrackStorage.loadUser().getBehaviorUploadInterval(), TimeUnit.SECONDS, Schedulers.io()).doOnSubscribe(this::setOnlineTimerDisposable).doOnError(this::onBehaviorTimerError).doOnNext(this::onOnlineTimerTick).subscribe(EmptyObserver.create());
    }



    /**
     * 每x秒调用一次
     */
    public final void startLockScreenTimer() {
        if (lockScreenTimerDisposable != null && !lockScreenTimerDisposable.isDisposed()){
            lockScreenTimerDisposable.dispose();
        }
        // Same pattern with the online interval: the subscribe hook runs a page upload at once and
        // each tick runs the lock-screen upload.
        Observable.interval(TrackStorage.loadUser().getOnlineUploadInterval(), TimeUnit.SECONDS, Schedulers.io()).doOnSubscribe(this::setLockScreenTimerDisposable).doOnError(this::onOnlineServiceStartError).doOnNext(this::onLockScreenTimerTick).subscribe(EmptyObserver.create());
    }


    public final void startOnlineUpload() {
        if (onlineDisposable != null && !onlineDisposable.isDisposed()){
            onlineDisposable.dispose();
        }
        // Reads all behavior rows, fails on an empty list, reports them, rebuilds entities from
        // the sent protos and deletes those rows; errors are only logged.
        checkNetworkAvailable().doOnSubscribe(this::setOnlineDisposable).flatMap(TrackUploadObserver::queryBehaviorInfo).flatMap(TrackUploadObserver::toBehaviorUploadSingle).flatMap(this::uploadBehaviorBody).map(BehaviorEntity::listFromProto).flatMap(TrackUploadObserver::uploadBehaviorInfoList).subscribeOn(Schedulers.io()).doOnError(this::onBehaviorUploadError).subscribe(EmptyObserver.create());
    }

    public final void startBehaviorUpload() {
        if (behaviorDisposable != null && !behaviorDisposable.isDisposed()){
            behaviorDisposable.dispose();
        }
        // The outer main-thread subscribeOn does not move the network check, whose own io
        // subscribeOn sits nearer the source.
        checkNetworkAvailable().doOnSubscribe(this::setBehaviorDisposable).flatMap(TrackUploadObserver::queryBehaviorInfoPeriodic).flatMap(TrackUploadObserver::toBehaviorUploadSingleChecked).flatMap(this::uploadBehaviorBodyPeriodic).map(BehaviorEntity::listFromProto).flatMap(TrackUploadObserver::uploadBehaviorList).doOnError(this::onBehaviorUploadFailed).subscribeOn(AndroidSchedulers.mainThread()).subscribe(EmptyObserver.create());
    }

    public final void startLockScreenUpload() {
        if (lockScreenDisposable != null && !lockScreenDisposable.isDisposed()){
            lockScreenDisposable.dispose();
        }
        // Records the resume time before the upload starts.
        OnlineInfoReporter.lastResumeTime = TimeUtil.correctedTimeMillis();
        // Created per run and shared by the mapping steps and the success and error callbacks of
        // this run only.
        AtomicBoolean actionFourFlag = new AtomicBoolean(false);
        // Order matters here. A query that fails with EmptyResultSetException builds an online record
        // from page stay data and then resubscribes from the network check. Rows are deleted only
        // after the report completes, so a failed upload leaves them for the next tick.
        checkNetworkAvailable().doOnSubscribe(this::setLockScreenDisposable).flatMap(TrackUploadObserver::queryPagesStayTimeForUpload).retryWhen(TrackUploadObserver::retryOnError).map(pages -> markOnlineUploadPending(actionFourFlag, pages)).map(pages -> checkLockScreenCondition(actionFourFlag, pages)).flatMap(this::uploadLockScreenOnlineInfo).flatMap(this::uploadOnlineBody).map(OnlineEntity::listFromProto).flatMap(TrackUploadObserver::uploadPagesStayTime).subscribeOn(Schedulers.io()).doOnError(error -> onLockScreenUploadError(actionFourFlag, error)).doOnSuccess(onlineEntities -> markExitAppUploaded(actionFourFlag, onlineEntities)).subscribe(EmptyObserver.create());
    }

    public static List<OnlineEntity> markOnlineUploadPending(AtomicBoolean actionFourFlag, List<OnlineEntity> onlineEntities) {
        // Guarantees a non-empty list, which checkLockScreenCondition relies on to read the last
        // element.
        if (onlineEntities.isEmpty()) throw new NullPointerException("The online info is null, no need to upload.");
        for (OnlineEntity onlineInfo : onlineEntities) {
            // The first action-three row sets the flag and the loop stops; later rows are not
            // inspected.
            if (onlineInfo.isActionThree()) {
                actionFourFlag.set(true);
                break;
            }
        }
        return onlineEntities;
    }

    public static void markExitAppUploaded(AtomicBoolean actionFourFlag, List<OnlineEntity> onlineEntities) {
        // Sets the shared start flag only for a run that saw an action-three row; uploadEventLog
        // reads it to refuse new records from non-exit page stays.
        if (actionFourFlag.get()) ProcessStatusObserver.startFlag.set(true);
    }

    public static List<OnlineEntity> checkLockScreenCondition(AtomicBoolean actionFourFlag, List<OnlineEntity> onlineEntities) throws Exception {
        OnlineEntity last = onlineEntities.get(onlineEntities.size() - 1);
        // Example: flag false, last row not action four and isSuccess false throws, so nothing is
        // reported or deleted and the rows stay for a later tick.
        if (actionFourFlag.get() || last.isActionFour() || MainThreadLiveData.getInstance().isSuccess()) {
            return onlineEntities;
        }
        throw new Exception("The action isn't 'lock_screen' and currently in the background, so not need to upload.");
    }


    /**
     * 页面的在线信息实时上传，清除页面停留时间
     */
    public final void startPagesUpload() {
        if (pagesDisposable != null && !pagesDisposable.isDisposed()){
            pagesDisposable.dispose();
        }
        // There is no empty check here: an empty table still produces a body with no data but with
        // the app stay totals, which is reported.
        checkNetworkAvailable().doOnSubscribe(this::setPagesDisposable).flatMap(TrackUploadObserver::queryPagesStayTime).flatMap(this::uploadPageOnlineInfo).flatMap(this::uploadPageOnlineBody).map(OnlineEntity::listFromProto).flatMap(TrackUploadObserver::uploadPageStayTimeList).subscribeOn(AndroidSchedulers.mainThread()).subscribe(EmptyObserver.create());
    }


    private void onOnlineTimerTick(Long ignored) {
        startOnlineUpload();
    }

    private void onLockScreenTimerTick(Long ignored) {
        startLockScreenUpload();
    }

    /**
     * 网络状态检测
     */
    public final Single<Object> checkNetworkAvailable() {
        return Single.create(TrackUploadObserver::getEmitNetworkStatus).subscribeOn(Schedulers.io());
    }

    public static void getEmitNetworkStatus(SingleEmitter<Object> emitter) {
        // The emitted value is ignored by every query step; only success or failure matters.
        if (NetworkUtils.isNetworkAvailable()) emitter.onSuccess(Boolean.TRUE);
        else emitter.onError(new NetworkErrorException("The network is unavailable."));
    }

    private void onBehaviorTimerError(Throwable error) {
        TrackLogger.log(this, "The upload behavior info service start failed.");
    }

    private void onOnlineServiceStartError(Throwable error) {
        TrackLogger.log(this, "The upload online info service start failed.");
    }

    private void onBehaviorUploadFailed(Throwable error) {
        TrackLogger.log(this, "The upload behavior info failed\uff1a" + error.getMessage());
    }

    private void onBehaviorUploadError(Throwable error) {
        TrackLogger.log(this, "The upload behavior info failed\uff1a" + error.getMessage());
    }

    private void onLockScreenUploadError(AtomicBoolean actionFourFlag, Throwable error) {
        // Clears the start flag only when this run had set up the exit state, so later non-exit
        // page stays can again become online records.
        if (actionFourFlag.get()) ProcessStatusObserver.startFlag.set(false);
        TrackLogger.log(this, "The upload online info failed\uff1a" + error.getMessage());
    }

    private void setOnlineTimerDisposable(Disposable disposable) {
        this.onlineTimerDisposable = disposable;
        // Besides storing the timer, this starts a behavior upload immediately at subscription.
        startBehaviorUpload();
    }

    private void setLockScreenTimerDisposable(Disposable disposable) {
        this.lockScreenTimerDisposable = disposable;
        // Besides storing the timer, this starts a page upload immediately at subscription.
        startPagesUpload();
    }

    private void setOnlineDisposable(Disposable disposable) {
        this.onlineDisposable = disposable;
    }


    private void setBehaviorDisposable(Disposable disposable) {
        this.behaviorDisposable = disposable;
    }

    private void setPagesDisposable(Disposable disposable) {
        this.pagesDisposable = disposable;
    }


    private void setLockScreenDisposable(Disposable disposable) {
        this.lockScreenDisposable = disposable;
    }

    public static void clearPagesStayTime() {
        // Deletes all page stay rows; the outcome is only logged.
        TrackDatabaseHolder.getDatabase().pageStayDao().clearPageStay().doOnError(TrackUploadObserver::logClearPagesStayError).doOnComplete(TrackUploadObserver::logClearPagesStaySuccess).subscribeOn(AndroidSchedulers.mainThread()).subscribe(EmptyObserver.create());
    }


    public static void logClearPagesStaySuccess() {
        TrackLogger.log(TrackUploadObserver.class, "The clear pages 's all stay time info success.");
    }

    public static void logClearPagesStayError(Throwable error) {
        TrackLogger.log(TrackUploadObserver.class, "The clear pages 's all stay time info failed\uff1a" + error.getMessage());
    }



    public static void clearStayTimeInfo() {
        // Both clears run asynchronously, so the catch only sees exceptions thrown while building
        // the chains, not database failures.
        try {
            clearAppStayTime();
            clearPagesStayTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 清除App的所有停留时间信息
     */
    public static void clearAppStayTime() {
        TrackDatabaseHolder.getDatabase().appStayDao().clearAppStay().doOnError(TrackUploadObserver::logClearAppStayError).doOnComplete(TrackUploadObserver::logClearAppStaySuccess).subscribeOn(AndroidSchedulers.mainThread()).subscribe(EmptyObserver.create());
    }


    public static void logClearAppStaySuccess() {
        TrackLogger.log(TrackUploadObserver.class, "The clear app's all stay time info success.");
    }

    public static void logClearAppStayError(Throwable error) {
        String message = error.getMessage();
        TrackLogger.log(TrackUploadObserver.class, "The clear app's all stay time info failed\uff1a" + message);
    }

    /**
     * The last accepted token event, used to ignore repeats with the same refresh token.
     */
    public CheckResponse lastEvent;
    public final Observer<CheckResponse> eventObserver = new Observer<CheckResponse>() {
        @Override
        public void onChanged(CheckResponse event) {
            // An event counts only with both tokens non-empty and both expire times set; for
            // example an event whose refresh token equals the previous one is dropped and timers
            // are not restarted.
            if (event == null) return;
            if (TextUtils.isEmpty(event.accessToken)) return;
            if (TextUtils.isEmpty(event.refreshToken)) return;
            if (event.accessTokenExpireTime == null) return;
            if (event.refreshTokenExpireTime == null) return;
            if (lastEvent != null && event.refreshToken.equals(lastEvent.refreshToken))
                return;
            lastEvent = event;
            // Restarts both timers, which also runs a behavior and a page upload at once.
            startUploadTimers();
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        //防止重复添加监听
        if (!isUploadTimerRunning()) {
            // Runs when either timer is missing or disposed; both timers are then restarted
            // together.
            startUploadTimers();
        }
    }



    public final void disposeAll() {
        if (behaviorDisposable != null && !behaviorDisposable.isDisposed()) {
            behaviorDisposable.dispose();
        }
        if (pagesDisposable != null && !pagesDisposable.isDisposed()) {
            pagesDisposable.dispose();
        }
        if (onlineTimerDisposable != null && !onlineTimerDisposable.isDisposed()) {
            onlineTimerDisposable.dispose();
        }
        if (lockScreenTimerDisposable != null && !lockScreenTimerDisposable.isDisposed()) {
            lockScreenTimerDisposable.dispose();
        }
        if (lockScreenDisposable != null && !lockScreenDisposable.isDisposed()) {
            lockScreenDisposable.dispose();
        }
        if (onlineDisposable != null && !onlineDisposable.isDisposed()) {
            onlineDisposable.dispose();
        }
        if (eventObserver != null) {
            MainThreadLiveData2.getInstance().removeObserver(eventObserver);
        }
    }

    public final boolean isUploadTimerRunning() {
        // False before the first start and after disposeAll; true only when both timers are
        // subscribed and live.
        return onlineTimerDisposable != null && !onlineTimerDisposable.isDisposed() && lockScreenTimerDisposable != null && !lockScreenTimerDisposable.isDisposed();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        disposeAll();
    }


    /**
     * Runs one behavior and one page upload without touching the timers.
     */
    public void restartUploads() {
      startBehaviorUpload();
      startPagesUpload();
    }

    /**
     * 查询出错时，由页面停留信息生成在线记录后重试
     */
    public static Publisher<OnlineEntity> handleUploadError(Throwable error) {
        // Only an empty query result leads to a retry; any other error ends retryWhen and reaches
        // onLockScreenUploadError.
        if (error instanceof EmptyResultSetException) {
            // Builds and inserts an online record from a page stay row; its emission makes
            // retryWhen resubscribe from the network check, so the query now finds the inserted
            // row, while an error here ends the chain.
            return TrackDatabaseHolder.getDatabase().pageStayDao().query().flatMap(TrackUploadObserver::uploadEventLog).toFlowable();
        }
        return Flowable.error(error);
    }

    /**
     * 由页面停留信息生成在线记录并保存
     */
    public static SingleSource<OnlineEntity> uploadEventLog(PageStayEntity pageStayEntity) {
        // Once the start flag is set, only exit-action page stays may still become online records.
        if (!pageStayEntity.isExitAction() && ProcessStatusObserver.startFlag.get()) {
            return Single.error(new Throwable("The action to 'exit_app' has been uploaded, so not need upload."));
        }
        // A fresh transaction id and session parameters are added before the page stay is copied
        // into the online entity.
        pageStayEntity.transactionId = TrackIds.generateTransactionId();
        pageStayEntity.extraParams.putAll(TrackIds.buildSessionParams());
        OnlineEntity onlineEntity = new OnlineEntity(pageStayEntity);
        // The entity is emitted only after the insert completes, so the retry sees the stored row.
        return TrackDatabaseHolder.getDatabase().onlineDao().insert(onlineEntity).toSingleDefault(onlineEntity);
    }

    public static SingleSource<List<OnlineEntity>> queryPagesStayTimeForUpload(Object ignored) {
        return TrackDatabaseHolder.getDatabase().onlineDao().queryOnlines();
    }

    /**
     * 查询行为信息
     */
    public static SingleSource<List<BehaviorEntity>> queryBehaviorInfo(Object o) {
        return TrackDatabaseHolder.getDatabase().behaviorDao().queryBehaviors();
    }

    private SingleSource<BehaviorProto.BehaviorBody> uploadBehaviorBodyPeriodic(BehaviorProto.BehaviorBody behaviorBody) {
        return repository.reportBehavior(behaviorBody).toSingleDefault(behaviorBody);
    }


    public static Publisher<?> retryOnError(Flowable<Throwable> errors) {
        // Every upstream error is mapped; each emitted item triggers one resubscription and an
        // error terminates the chain.
        return errors.flatMap(TrackUploadObserver::handleUploadError);
    }

    public static SingleSource<List<BehaviorEntity>> queryBehaviorInfoPeriodic(Object o) {
        return TrackDatabaseHolder.getDatabase().behaviorDao().queryBehaviors();
    }

    public static SingleSource<List<OnlineEntity>> uploadPageStayTimeList(List<OnlineEntity> onlineEntities) {
        // Deletes the reported rows and re-emits them as the chain's final value.
        return TrackDatabaseHolder.getDatabase().onlineDao().deleteOnlines(onlineEntities).toSingleDefault(onlineEntities);
    }

    public static SingleSource<List<BehaviorEntity>> uploadBehaviorList(List<BehaviorEntity> behaviorList) {
        return TrackDatabaseHolder.getDatabase().behaviorDao().deleteBehaviors(behaviorList).toSingleDefault(behaviorList);
    }

    public static SingleSource<List<OnlineEntity>> uploadPagesStayTime(List<OnlineEntity> onlineEntities) {
        return TrackDatabaseHolder.getDatabase().onlineDao().deleteOnlines(onlineEntities).toSingleDefault(onlineEntities);
    }

    public static SingleSource<BehaviorProto.BehaviorBody> toBehaviorUploadSingle(List<BehaviorEntity> behaviors) {
        if (behaviors.isEmpty()) {
            throw new NullPointerException("The behavior info is null, no need to upload.");
        }
        return io.reactivex.Observable.fromIterable(behaviors).map(BehaviorEntity::toProto).toList().map(TrackUploadObserver::buildBehaviorBody);
    }

    public static BehaviorProto.BehaviorBody buildBehaviorBody(List<BehaviorProto.BehaviorBody.Behavior> behaviors) {
        return BehaviorProto.BehaviorBody.newBuilder().addAllData(behaviors).build();
    }


    private SingleSource<OnlineProto.OnlineBody> uploadOnlineBody(OnlineProto.OnlineBody onlineBody) {
        return repository.reportOnline(onlineBody).toSingleDefault(onlineBody);
    }

    private SingleSource<OnlineProto.OnlineBody> uploadLockScreenOnlineInfo(List<OnlineEntity> onlineEntities) {
        return io.reactivex.Observable.fromIterable(onlineEntities).map(OnlineEntity::toProto).toList().flatMap(this::uploadOnlineInfo);
    }


    public final Single<OnlineProto.OnlineBody> uploadOnlineInfo(List<OnlineProto.OnlineBody.Online> onlineDetails) {
        // Begin and online times come from the app stay row, the detail list from the caller; a
        // failed app stay query fails the upload.
        return TrackDatabaseHolder.getDatabase().appStayDao().query().map(appStayOnlineEntity -> buildOnlineBody(onlineDetails, appStayOnlineEntity));
    }


    public static OnlineProto.OnlineBody buildOnlineBody(List<OnlineProto.OnlineBody.Online> onlineDetails, AppStayOnlineEntity appStayOnlineEntity) {
        return OnlineProto.OnlineBody.newBuilder().setBeginTime(appStayOnlineEntity.collectTime)
                .setOnlineTime(appStayOnlineEntity.stayTime)
                .addAllData(onlineDetails).build();
    }






}
