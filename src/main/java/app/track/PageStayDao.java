package app.track;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 应用停留数据-DAO
 */
public interface PageStayDao {
    /**
     * 插入数据
     */
    Completable insert(AppStayOnlineEntity item);

    /**
     * 更新数据
     */
    Completable update(AppStayOnlineEntity item);

    /**
     * 获取最新插入
     */
    Single<AppStayOnlineEntity> query();

    /**
     * 清空
     */
    Completable clearAppStay();
}
