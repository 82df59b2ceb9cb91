package app.config;

/**
 * A servlet declared for a servlet context; no caller reads a member of it.
 */
public class ServletDef {
}
