/*
 * Declares a permission request that takes a permission list, can be requested and finished, and
 * exposes its PermissionResult.
 */
package permission2;

import java.util.List;

public interface PermissionRequest {
    void setPermissions(List<String> permissions);

    PermissionResult getPermissionResult();

    void request();

    void finish();
}
