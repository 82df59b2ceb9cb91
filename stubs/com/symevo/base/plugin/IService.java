package com.symevo.base.plugin;

/**
 * Stand-in for the Symevo plugin SDK's service part (the vendor SDK is not served); the app only
 * passes it through IPluginManager.
 */
public interface IService {
}
