package flags;

import android.os.IInterface;

/**
 * The remote flag provider's interface; no caller names a member of it.
 */
public interface FlagProvider extends IInterface {
}
