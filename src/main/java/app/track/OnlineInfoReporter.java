/*
 * Stores online-time records in the local database on the io scheduler. reportOnlineInfo stops
 * early when TrackManager fails to initialize, then adds session parameters. It runs the entity
 * through StayTimeTransformer, which picks a side insert by the entity's action checks, and
 * finally inserts the entity itself into the online table. lastResumeTime is shared state; both
 * stay-time sums read it, and the AppStayOnlineEntity page-name constructor zeroes it.
 */
package app.track;

import androidx.room.EmptyResultSetException;

import com.dorvero.lib_track.TrackManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.schedulers.Schedulers;

/**
 * 在线时长入库工具类
 */
public final class OnlineInfoReporter {

    /**
     * Volatile so writes from other threads are seen by the io-thread stay-time sums; a value of
     * zero makes those sums start from the stored record's time.
     */
    public static volatile Long lastResumeTime = 0L;

    //transform静态内部类
    private static class StayTimeTransformer implements SingleTransformer<OnlineEntity, OnlineEntity> {

        //插入应用停留数据
        public final SingleSource<OnlineEntity> insertAppStay(OnlineEntity entity) {
            // Path for entities passing isActionZero: the app-stay row is written, then the
            // original entity passes on unchanged to the main online insert.
            AppStayOnlineEntity appStayEntity = new AppStayOnlineEntity(entity);

            return TrackDatabaseHolder.getDatabase().appStayDao().insert(appStayEntity)
                    .toSingleDefault(entity)
                    .doOnError(t -> logAppStayError(t))
                    .doOnSuccess(e -> logAppStay(e));
        }

        //插入页面停留数据
        public final Single<OnlineEntity> insertPageStay(OnlineEntity entity) {
            PageStayEntity pageStayEntity = new PageStayEntity(entity);
            // Path for isActionOneOrFour: saves the entity as a page-stay row, which the
            // action-two path later looks up by page.
            return TrackDatabaseHolder.getDatabase().pageStayDao().insert(pageStayEntity)
                    .toSingle(() -> emptyEntity())
                    .doOnError(t -> logPageStayError(t))
                    .doOnSuccess(e -> logPageStay(e));
        }

        //计算页面停留时长后插入在线数据，查询不到页面记录时回退到应用停留记录
        public final Single<OnlineEntity> insertPageStayWithFallback(OnlineEntity entity) {

            // Action 2 turns the stored page-stay record for this page into an online record with
            // a computed stay time and inserts it. If the lookup fails with EmptyResultSetException, the app-stay
            // record is used instead. Any other error is dropped and the entity passes on
            // unchanged.
            return TrackDatabaseHolder.getDatabase().pageStayDao().queryByPage(entity.page)
                    .map(e -> fillPageStayEntity(e))
                    .flatMap(e -> insertPageStayRecord(entity, e))
                    .onErrorResumeNext(t -> fallbackAppStay(entity, t));
        }

        //仅用于流结束，返回null

        private static OnlineEntity emptyEntity() {
            return null;
        }

        private static void logAppStayError(Throwable t) {
            TrackLogger.log(
                    StayTimeTransformer.class,
                    "The database insert app stay online info failed：" + t.getMessage());
        }

        private static void logPageStayError(Throwable t) {
            TrackLogger.log(
                    StayTimeTransformer.class,
                    "The database insert page stay online info failed：" + t.getMessage());
        }

        private static void logAppStay(OnlineEntity e) {
            TrackLogger.log(
                    StayTimeTransformer.class,
                    "The database insert app stay online info：" + e.toString());
        }

        private static void logPageStay(OnlineEntity e) {
            TrackLogger.log(
                    StayTimeTransformer.class,
                    "The database insert page stay online info：" + e.toString());
        }

        // 计算停留时间
        private static OnlineEntity fillPageStayEntity(PageStayEntity e) {
            // Turns a stored page-stay row into a new online record with a fresh transaction id
            // and session parameters. Its stay time is now minus the later of lastResumeTime and
            // the row's time; for example, lastResumeTime 5000, row time 3000 and now 9000 give
            // 4000.
            e.transactionId = TrackIds.generateTransactionId();
            e.stayTime = TimeUtil.correctedTimeMillis() - Math.max(lastResumeTime, e.time);
            e.extraParams.putAll(TrackIds.buildSessionParams());
            return new OnlineEntity(e);
        }

        private static SingleSource<OnlineEntity> insertPageStayRecord(OnlineEntity entity, OnlineEntity e) {
            // Inserts the computed record and then emits the incoming entity, so the main chain
            // inserts that entity as a second online row.
            return TrackDatabaseHolder.getDatabase().onlineDao().insert(e)
                    .toSingleDefault(entity);
        }

        private static SingleSource<OnlineEntity> fallbackAppStay(OnlineEntity entity, Throwable t) {
            // Receives errors from the lookup, the conversion and the insert alike, since
            // onErrorResumeNext sits after all three.
            if (t instanceof EmptyResultSetException) {
                return TrackDatabaseHolder.getDatabase().appStayDao().query()
                        .map(OnlineEntity::new)
                        .flatMap(e -> insertPageStayFallback(entity, e));
            } else {
                return Single.just(entity);
            }
        }

        private static SingleSource<OnlineEntity> insertPageStayFallback(OnlineEntity entity, OnlineEntity e) {
            // The app-stay row is relabelled with the requested page and marked action 1 before
            // insertion; its stay time uses the same rule of now minus max(lastResumeTime, row
            // time).
            e.page = entity.page;
            e.transactionId = TrackIds.generateTransactionId();
            e.stayTime = TimeUtil.correctedTimeMillis() - Math.max(lastResumeTime, e.time);
            e.action = 1;
            e.extraParams.putAll(TrackIds.buildSessionParams());
            return TrackDatabaseHolder.getDatabase().onlineDao().insert(e)
                    .toSingleDefault(entity);
        }

        private SingleSource<OnlineEntity> dispatchStayEntity(OnlineEntity entity) {
            // Entities matching none of the action checks skip the side insert and go straight to
            // the main online insert.
            if (entity.isActionOneOrFour()) {
                return insertPageStay(entity);
            } else if (entity.isActionTwo()) {
                return insertPageStayWithFallback(entity);
            } else if (entity.isActionZero()) {
                return insertAppStay(entity);
            } else {
                return Single.just(entity);
            }
        }

        /**
         * synchronized guards only the building of the chain; the dispatch itself runs later, on
         * the io scheduler, when reportOnlineInfo subscribes.
         */
        @Override
        public synchronized SingleSource<OnlineEntity> apply(Single<OnlineEntity> upstream) {
            return upstream.flatMap((entity -> dispatchStayEntity(entity)));
        }

    }

    //插入在线时长数据
    private static SingleSource<OnlineEntity> insertOnlineInfo(OnlineEntity entity) {
        // The main insert for each entity the transformer emits; it passes the same entity on for
        // logging.
        return TrackDatabaseHolder.getDatabase().onlineDao().insert(entity)
                .toSingleDefault(entity);
    }


    public static void reportOnlineInfo(OnlineEntity entity) {
        try {
            // A false result or any exception from initialization drops the report without
            // logging.
            if (!TrackManager.getInstance().initialize(TrackManager.getInstance().getApplication())) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // Runs on the caller's thread before the chain is built, so the entity's map must already
        // be non-null and mutable.
        entity.extraParams.putAll(TrackIds.buildSessionParams());//构建session参数（用于关联同一会话）

        Single.just(entity)
                .compose(new StayTimeTransformer())//停留时长计算器
                .flatMap(e -> insertOnlineInfo(e))//插入数据库
                .doOnError(t -> OnlineInfoReporter.logInsertError(t))//日志打印
                .doOnSuccess(e -> OnlineInfoReporter.logInsertSuccess(e))//日志打印
                .subscribeOn(Schedulers.io())
                .subscribe(EmptyObserver.create());

    }

    private static void logInsertSuccess(OnlineEntity e) {
        TrackLogger.log(OnlineInfoReporter.class, "The database insert online info：" + e.toString());
    }

    private static void logInsertError(Throwable t) {
        TrackLogger.log(OnlineInfoReporter.class, "The database insert online info failed：" + t.getMessage());
    }

    private OnlineInfoReporter() {
    }

}
