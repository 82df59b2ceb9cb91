/*
 * Declares reactive deletion and lookup of stored behavior records as RxJava types.
 */
package app.track;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface RecordDao {
    Completable deleteBehaviors(List<BehaviorEntity> list);

    Single<List<BehaviorEntity>> queryBehaviors();
}
