/*
 * One method serves every event, so a handler must branch on msg.
 */
package com.pelvenor.pro.base;

import com.pelvenor.pro.PelveNorData;

/**
 * Listener for the events PelveNor.sendEvent raises; msg is the event name.
 */
public interface IEventHandler {

	void onResult(String msg, PelveNorData data);
}
