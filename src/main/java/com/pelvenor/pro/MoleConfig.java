/*
 * Loads the SDK's configuration once and serves it from a single shared instance. init reads the
 * platform data and server host through MoleUtil, and reads a product table only when the platform
 * data sets has_product_config. The getters then answer from those fields, and several of them
 * parse the platform's "channel" entry as JSON to reach its meta, other and plugins sections. init
 * must run before any getter, since until then the fields are null.
 */
package com.pelvenor.pro;

import android.content.Context;

import com.pelvenor.pro.utils.MoleUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoleConfig {

	/**
	 * 单例变量
	 */
	private static MoleConfig _inst = null;

	/**
	 * 配置平台数据
	 */
	private PelveNorData _platform;

	/**
	 * Null unless the platform sets has_product_config; getItemServerID treats null as having no
	 * mapping.
	 */
	private PelveNorData _productData;
	/**
	 * 聚合服务地址
	 */
	private String _Host;

	/**
	 * 获取单例
	 */
	public static MoleConfig inst() {
		if (_inst == null) {
			_inst = new MoleConfig();
		}

		return _inst;
	}

	/**
	 * 初始化
	 */
	public void init(Context act) {
		this._platform = MoleUtil.GetPlaformConfig(act);
		this._Host = MoleUtil.GetHost(act);
		MoleLog.i("当前聚合服务器地址:" + this._Host);
		if(this._platform.GetBool(MoleDefine.AttName.HAS_PRODUCT_CONFIG)){
			this._productData = MoleUtil.GetProductConfig(act);
		}
	}

	/**
	 * 获取平台配置
	 */
	public PelveNorData getPlatformData() {
		return this._platform;
	}

	/**
	 * 获取聚合服务器Host地址
	 */
	public String getHost() {
		return this._Host;
	}

	public PelveNorData getProductDataData() {
		return this._productData;
	}

	/**
	 * Maps a local item ID to the server ID in the product table. It falls back to the input when
	 * there is no table or the entry is null or empty, e.g. "gem_10" with no entry returns
	 * "gem_10".
	 */
	public String getItemServerID(String itemLocaID){
		String returnStr;
		if(this._productData == null){

			return itemLocaID;
		}else{

			if ( this._productData.GetData(itemLocaID)==null || this._productData.GetData(itemLocaID).equals("")){
				returnStr = itemLocaID;
			}else{
				returnStr = this._productData.GetData(itemLocaID);

			}
			return returnStr;
		}
	}

	/**
	 * 获取渠道的名称
	 */
	public String ChannelName() {
		return this._platform.GetData(MoleDefine.AttName.CHANNEL_NAME);
	}

	/**
	 * 获取渠道的ID
	 */
	public int ChannelID() {
		return this._platform.GetInt(MoleDefine.AttName.CHANNEL_ID);
	}

	public int GetCustomSubChannelID() {
	  try {
	  	// Reads channel.other.channel_sub_id and parses it as an int; missing sections, bad JSON
	  	// or a non-numeric value all end in the catch and return 0.
	  	JSONObject data = new JSONObject(this._platform.GetData("channel"));
	  	JSONObject otherData = data.getJSONObject("other");
	  	String subChannelID = otherData.getString("channel_sub_id");

			return Integer.parseInt(subChannelID);
		} catch (Exception e){
			MoleLog.i("渠道数据解析失败");
	  	return 0;
		}
	}

	/**
	 * 获取sdk版本
	 */
	public String GetVersion(){
		return this._platform.GetData(MoleDefine.AttName.SDK_VERSION);
	}

	/**
	 * 获取渠道配置的Meta数据
	 */
	public String GetPlatformConfig() {
		try{
			JSONObject channelData = new JSONObject(this._platform.GetData("channel"));
	  	JSONObject metaData = channelData.getJSONObject("meta");

			return metaData.toString();
		}catch(Exception e){
			MoleLog.i("渠道数据解析失败");
	  	e.printStackTrace();
	  	// On failure the whole platform data is returned instead of just the meta section.
	  	return this._platform.DataToString();
		}
	}

	/**
	 * 获取渠道配置的插件数据
	 */
	public String[] GetPlugins(){
		try{
			/**
			 * 获取渠道配置的插件
			 * {
			 * 	"plugins":{
			 * 		"plugins":[...]
			 *  }
			 * }
			 */
			JSONObject channelData = new JSONObject(this._platform.GetData("channel"));
			Object plugins = channelData.get(MoleDefine.AttName.PLUGINS);
			String[] pluginList;

			// Only an object holding a "plugins" array yields names, e.g.
			// {"plugins":{"plugins":["a","b"]}} gives ["a","b"]; a bare array, any other value or
			// an exception gives an empty array, never null.
			if(plugins instanceof JSONObject) {
				JSONArray pluginData = ((JSONObject) plugins).getJSONArray(MoleDefine.AttName.PLUGINS);

				pluginList = new String[pluginData.length()];

				for(int i = 0; i < pluginData.length(); i++){
					pluginList[i] = pluginData.get(i).toString();
				}

				return pluginList;
			}

			if(plugins instanceof JSONArray){
				pluginList = new String[0];
				return pluginList;
			}

			pluginList = new String[0];

			return pluginList;
		}catch (Exception e){
			e.printStackTrace();

			return new String[0];
		}
	}
}
