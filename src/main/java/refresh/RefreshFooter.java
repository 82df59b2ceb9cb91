/*
 * Extends the header contract with one method taking a no-more-data flag.
 */
package refresh;

/**
 * 刷新尾部界面定义
 */
public interface RefreshFooter extends RefreshHeader {

    boolean a(boolean hasNoMoreData);

}
