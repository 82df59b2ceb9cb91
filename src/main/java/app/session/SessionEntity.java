package app.session;

/**
 * A tracking session, as TrackManager.getCurrentSession hands it out; no session is kept yet, so
 * that method answers null.
 */
public final class SessionEntity {
}
