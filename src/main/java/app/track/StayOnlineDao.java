package app.track;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * 页面停留数据-DAO
 */
public interface StayOnlineDao {
    /**
     * 插入数据
     */
    Completable insert(PageStayEntity item);

    /**
     * 获取最新插入
     */
    Single<PageStayEntity> query();

    /**
     * 获取指定页面的最新插入
     */
    Single<PageStayEntity> queryByPage(String page);

    /**
     * 清空
     */
    Completable clearPageStay();


}
