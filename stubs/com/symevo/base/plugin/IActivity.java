package com.symevo.base.plugin;

/**
 * Stand-in for the Symevo plugin SDK's activity part (the vendor SDK is not served); the app only
 * passes it through IPluginManager.
 */
public interface IActivity {
}
