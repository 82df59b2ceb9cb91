/*
 * Lists users through SystemServices.userManager and reduces them to sets of ids. getUsers picks
 * the IUserManager overload by SDK level, getUserIds turns that list into ids and falls back to 0
 * on failure, and getAllUserIds passes true for all three flags.
 */
package system.access;

import android.annotation.SuppressLint;
import android.content.pm.UserInfo;
import android.os.Build;
import android.os.IUserManager;
import android.os.RemoteException;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import collections.BoundedSet;

public class UserManagerHelper {
    public static Collection<Integer> getAllUserIds() {
        return getUserIds(true, true, true);
    }

    public static Collection<Integer> getUserIds(boolean includePartial, boolean excludeDying, boolean excludePreCreated) {
        Set<Integer> set = new BoundedSet<>();
        try {
            List<UserInfo> users = getUsers(includePartial, excludeDying, excludePreCreated);
            for (UserInfo user : users) {
                set.add(user.id);
            }
        } catch (Throwable e) {
            // On any failure user 0 is added to whatever was already collected; an empty list
            // returned without error still yields an empty set.
            set.add(0);
        }
        return set;
    }

    @SuppressLint("NewApi")
    public static List<UserInfo> getUsers(boolean includePartial, boolean excludeDying, boolean excludePreCreated) throws RemoteException {
        IUserManager um = SystemServices.userManager.get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return um.getUsers(includePartial, excludeDying, excludePreCreated);
        } else {
            try {
                // Before R only excludeDying is passed; includePartial and excludePreCreated take
                // effect only if this call fails with NoSuchMethodError.
                return um.getUsers(excludeDying);
            } catch (NoSuchMethodError e) {
                // 极端兼容
                return um.getUsers(includePartial, excludeDying, excludePreCreated);
            }
        }
    }
}
