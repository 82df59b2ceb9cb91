package permission2;

/**
 * The outcome of a {@link PermissionRequest}; no caller reads a member of it.
 */
public interface PermissionResult {
}
