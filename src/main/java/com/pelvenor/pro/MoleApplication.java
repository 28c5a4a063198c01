/*
 * Runs once per process start. The channel and plugin steps both read what MoleConfig.init loaded,
 * so init must stay first and the channel must be set before anything else calls PelveNor.
 */
package com.pelvenor.pro;

import android.app.Application;

import com.pelvenor.pro.plugin.PluginManager;

/**
 * The game's Application. Reads the config first, then picks the channel by the platform
 * config's channel_name before any other PelveNor call, then loads the configured plugins.
 */
public class MoleApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MoleConfig.inst().init(this);
		PelveNor.inst().setChannelImpl(MoleConfig.inst().ChannelName());
		PluginManager.inst().init(MoleConfig.inst().GetPlugins());
	}
}
