/*
 * The contract a channel implements. Every call returns nothing except DoAnyFunction, which takes
 * a function name and parameters and returns a String.
 */
package com.pelvenor.pro.base;

import com.pelvenor.pro.PelveNorData;

/**
 * The game calls that PelveNor forwards to the channel.
 */
public interface IChannel {

	void InitSDK();

	void Login();

	void Logout();

	void SwitchAccount();

	void SubmitGameData(PelveNorData gamedata);

	void PayItem(PelveNorData payinfo);

	void ShowToolBar(boolean show);

	String DoAnyFunction(String function, String params);

	void ExitGame();
}
