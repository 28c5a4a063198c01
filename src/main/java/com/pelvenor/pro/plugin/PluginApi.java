/*
 * Inherits lifecycle hooks from ILifeCycle, and callPlugin accepts a message of any type.
 */
package com.pelvenor.pro.plugin;

import com.pelvenor.pro.base.ILifeCycle;

/**
 * A plugin named in the config, loaded by PluginManager as com.pelvenor.pro.plugin.<Name>Impl.
 */
public interface PluginApi extends ILifeCycle {

    void callPlugin(Object msg);
}
