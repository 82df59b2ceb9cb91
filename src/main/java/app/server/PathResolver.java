/*
 * Single-method contract that turns a root string into a resolved path string.
 */
package app.server;

public interface PathResolver {

    String resolve(String root);
}
