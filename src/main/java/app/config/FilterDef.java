package app.config;

/**
 * A filter declared for a servlet context; no caller reads a member of it.
 */
public class FilterDef {
}
