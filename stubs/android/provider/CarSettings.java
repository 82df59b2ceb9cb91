package android.provider;

import android.content.ContentResolver;

/**
 * Stand-in for BYD's car settings provider (a device API, not in Android). Off a BYD car the settings table is
 * absent, so every read fails the way a missing setting does.
 */
public final class CarSettings {

    private CarSettings() {
    }

    public static final class UserTableData {

        private UserTableData() {
        }

        public static int getSystemInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
            throw new Settings.SettingNotFoundException(name);
        }
    }
}
