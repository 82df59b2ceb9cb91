/*
 * Listens, while registered, for screen-off and user-present broadcasts and turns each into an
 * online record. ON_START registers the receiver and ON_DESTROY unregisters it, both ignoring
 * failures. Each accepted event updates MainThreadIntLiveData first. Then, on the io scheduler, it
 * loads the stored OnlineEntity, copies it with a new transaction id, zero stay, an action code
 * and the current time, and hands it to OnlineInfoReporter.
 */
package com.dorvero.lib_track.server.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.track.EmptyObserver;
import app.track.MainThreadIntLiveData;
import app.track.OnlineEntity;
import app.track.OnlineInfoReporter;
import app.track.TimeUtil;
import app.track.TrackDatabaseHolder;
import app.track.TrackIds;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.schedulers.Schedulers;

public class ScreenStatusObserver extends BroadcastReceiver implements LifecycleObserver {
    public final Context appContext;
    /**
     * Holds only screen-off and user-present, so through this registration onReceive gets only
     * those two actions.
     */
    public final IntentFilter filter;

    public ScreenStatusObserver(Context context) {
        this.appContext = context.getApplicationContext();
        this.filter = new IntentFilter();
        this.filter.addAction("android.intent.action.SCREEN_OFF");
        this.filter.addAction("android.intent.action.USER_PRESENT");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        register();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unregister();
    }

    public void register() {
        try {
            // Any registration exception is swallowed, so a failed register leaves the receiver
            // inactive without notice.
            this.appContext.registerReceiver(this, this.filter);
        } catch (Exception unused) {
        }
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            this.appContext.unregisterReceiver(this);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Integer num = null;
        // SCREEN_ON and any unlisted action leave num null and are dropped below.
        if ("android.intent.action.SCREEN_ON".equals(action)) {
            num = null;
        } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
            num = 1;
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            num = 3;
        }
        if (num == null) {
            return;
        }
        dispatchScreenEvent(num);
    }

    public final void dispatchScreenEvent(final Integer num) {
        Integer current = MainThreadIntLiveData.getInstance().getValue();
        // Ignore a repeated screen-off event
        if (num.intValue() == 1 && current != null && current.intValue() == 1) {
            return;
        }
        // The new state is stored before the database work starts, so a second screen-off that
        // arrives while the report is still running is already filtered.
        MainThreadIntLiveData.getInstance().setValue(num);
        // subscribeOn moves the query, mapping and report onto the io scheduler; the chain adds no
        // error handler of its own.
        Single.just(num)
                .flatMap(ScreenStatusObserver::loadOnlineEntity)
                .map(onlineEntity -> toOnlineEntity(num, onlineEntity))
                .doOnSuccess(OnlineInfoReporter::reportOnlineInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(EmptyObserver.create());
    }

    public static SingleSource<OnlineEntity> loadOnlineEntity(Integer num) {
        // The screen state is not used; the record comes from the dao's query alone.
        return TrackDatabaseHolder.getDatabase().onlineDao().query();
    }

    public static OnlineEntity toOnlineEntity(Integer num, OnlineEntity onlineEntity) {
        // Screen state 1 maps to action 4, state 3 to action 5, anything else to 6
        int i;
        int intValue = num.intValue();
        if (intValue != 1) {
            i = 3 != intValue ? 6 : 5;
        } else {
            i = 4;
        }
        onlineEntity.transactionId = TrackIds.generateTransactionId();
        onlineEntity.stayTime = 0L;
        onlineEntity.action = i;
        onlineEntity.time = TimeUtil.correctedTimeMillis();
        // The loaded entity is itself changed before it is copied into the returned OnlineEntity.
        return new OnlineEntity(onlineEntity);
    }
}
