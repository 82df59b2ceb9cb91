package app.track;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface TrackingEventDao {
    Completable save(OnlineEntity onlineEntity);

    Single<List<OnlineEntity>> loadAll();

    /**
     * The shown implementation throws on an empty table instead of emitting null.
     */
    Single<OnlineEntity> loadLatest();

    Completable delete(List<OnlineEntity> list);
}
