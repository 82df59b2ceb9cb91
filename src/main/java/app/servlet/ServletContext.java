/*
 * Declares what a context exposes: its name, filter and servlet definitions, and attributes and
 * init parameters looked up by name.
 */
package app.servlet;

import app.config.FilterDef;
import app.config.ServletDef;
import java.util.List;

/**
 * Represents a servlet context.
 */
public interface ServletContext {

    public String getContextName();

    public List<FilterDef> getFilterDefs();

    public List<ServletDef> getServletDefs();

    public Object getAttribute(String name);

    public String getInitParameter(String name);
}
