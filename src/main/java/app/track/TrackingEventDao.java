/*
 * Declares reactive storage for online events: insert one, read all or the latest, and delete a
 * list.
 */
package app.track;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface TrackingEventDao {
    Completable insert(OnlineEntity onlineEntity);

    Single<List<OnlineEntity>> queryOnlines();

    Single<OnlineEntity> query();

    Completable deleteOnlines(List<OnlineEntity> list);
}
