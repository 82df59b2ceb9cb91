/*
 * Declares how components are built: a valve from an AbstractValve subclass and its Container, a
 * filter from a Filter class and its FilterConfig, each with its own creation exception.
 */
package app.servlet;

import app.exception.FilterCreationException;
import app.exception.ServletException;
import app.exception.ValveCreationException;

public interface ComponentFactory {

	public app.servlet.Valve createValve(Class<? extends AbstractValve> clazz, Container container) 
		throws ValveCreationException,ServletException;
    
	public Filter createFilter(Class<? extends Filter> clazz, FilterConfig filterConfig) 
		throws FilterCreationException,ServletException;
	
}
