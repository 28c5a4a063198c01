/*
 * Holds the SDK's shared constants in static nested classes: file names and server paths, numeric
 * codes for submitted game data, pay types and results, the string keys used to read and write
 * PelveNorData entries, and the message names that PelveNor.sendEvent dispatches on. Nothing here
 * has state or behaviour. Other classes refer to these values by name, so changing a value alters
 * every lookup or comparison that uses it.
 */
package com.pelvenor.pro;

public class MoleDefine {
	// SDK使用的常量属性
	public static final class MoleConst {
		public static final String CHANNEL_FILE_NAME = "channel.txt";

		public static final String GAME_HOST_FILE_NAME = "moleOther.json";

		public static final String GAME_SETTING_FILE_NAME = "gameSetting.json";

		// 配置文件里面的字段
		public static final String HOST = "MOLEPRO_SDK_SERVER_URL";

		// 接口协议
		public static final String PROTOCOL_INIT = "/api/initialize";
		/**
		 * Each path starts with "/" and has no host part, so it names a location relative to a
		 * server address.
		 */
		public static final String PROTOCOL_LOGIN = "/api/login";
		public static final String PROTOCOL_REFRESH_TOKEN = "/api/refresh_token";
		public static final String PROTOCOL_LOGOUT = "/api/logout";
		public static final String PROTOCOL_CREATE_ORDER = "/api/order/create";

		// 登录接口凭证请求接口过期时间提前量
		public static final long SECONDS_RESERVED_TOKEN_NEEDS_REFRESH = 600;
	}

	// 数据提交类型常量
	public static final class DataType {
		/**
		 * Codes run from 1 to 30 without gaps, and each value is used once. A new kind of
		 * submitted data needs a value not yet taken, such as 31, so that it cannot be confused
		 * with an existing one.
		 */
		public static final int ENTER_GAME = 1; // 进入游戏
		public static final int CREATE_ROLE = 2; // 创建角色
		public static final int ROLE_LEVEL_UP = 3; // 角色升级
		public static final int EXIT_GAME = 4; // 退出游戏
		public static final int COMPLETE_TUTORIAL = 5; // 完成新手引导
		public static final int CREATE_ORDER = 6; // 创建订单
		public static final int PAY_SUCCESS = 7; // 支付成功
		public static final int VIP_LEVEL_UP = 8; // VIP等级提升
		public static final int FRISTE_CHARGE = 9; // 首次支付
		/**
		 * Codes 10 through 26 form the REVIEW_ group, which covers start-up steps (game and SDK
		 * init, splash, entering the game) followed by user actions and SDK call outcomes.
		 */
		public static final int REVIEW_GAME_INIT = 10; // 游戏初始化
		public static final int REVIEW_GAME_INIT_FINISH = 11; // 游戏初始化完成
		public static final int REVIEW_SDK_INIT = 12; // SDK初始化
		public static final int REVIEW_SDK_INIT_FINISH = 13; // SDK初始化完成
		public static final int REVIEW_SPLASH_START = 14; // 闪屏开始
		public static final int REVIEW_SPLASH_END = 15;// 闪屏结束
		public static final int REVIEW_SDK_ENTER = 16; // SDK进入游戏
		public static final int REVIEW_SDK_ENTER_FINISH = 17; // SDK进入游戏完成
		public static final int REVIEW_CLICK_ENTER_GAME = 18; // 用户点击进入游戏
		public static final int REVIEW_ENTER_MAIN_HUD = 19; // 用户进入主页
		public static final int REVIEW_CLICK_EVENT = 20; // 用户点击事件
		public static final int REVIEW_ENTER_PAGE_EVENT = 21; // 用户进入页面事件
		public static final int REVIEW_PAY_ITEM = 22; // 用户点击购买道具
		public static final int REVIEW_CALL_SDK = 23; // 游戏调用SDK接口
		public static final int REVIEW_CALL_SDK_SUCC = 24; // 游戏调用SDK接口成功
		public static final int REVIEW_CALL_SDK_FAIL = 25; // 游戏调用SDK接口失败
		public static final int REVIEW_EXIT_GAME = 26; // 用户退出游戏
		/**
		 * Codes 27 to 30 follow the review group and cover renaming, map progress, guild and
		 * friend events.
		 */
		public static final int PLAYER_CHANGE_NAME = 27; // 玩家改名
		public static final int PASS_WORLD_MAP = 28; // 过世界图
		public static final int GUILD_OPERATION = 29; // 公会操作
		public static final int FRIEND_OPERATION = 30; // 好友操作
	}

	/**
	 * PayType has two values, 1 and 2, which separate a purchase made inside the game from one
	 * made through the channel.
	 */
	public static final class PayType {
		public static final int NATIVE = 0x01; // 游戏内购买
		public static final int THIRD = 0x02; // 渠道内购买
	}

	// 错误码定义
	public static final class ErrorCode {
		/**
		 * FAILURE and SUCCESS are the generic negative and positive results. The specific codes
		 * are grouped by hundreds: 1xx init, 2xx login, 3xx account switch, 4xx exit, 5xx payment.
		 */
		public static final int FAILURE = -100;
		public static final int SUCCESS = 100;

		public static final int INIT_FAILURE = 101; // 初始化失败

		public static final int LOGIN_CANCEL = 201; // 登录取消
		public static final int LOGIN_FAILURE = 202; // 登录失败
		public static final int LOGIN_OTHER = 203; // 登录其他情况

		public static final int SWITCH_FAILURE = 301; // 切换账号失败
		public static final int SWITCH_CANCEL = 302; // 切换账号取消

		/**
		 * The exit group has three outcomes, and the third means the channel handles exiting
		 * itself.
		 */
		public static final int EXIT_COMFIRM = 401; // 退出游戏确认
		public static final int EXIT_CANCEL = 402; // 退出游戏取消
		public static final int EXIT_GAME_OWN = 403; // 退出游戏渠道自己处理

		public static final int PAY_FAILURE = 501; // 支付失败
		public static final int PAY_CANCEL = 502; // 支付取消
		public static final int PAY_PAYING = 503; // 正在支付
		/**
		 * 504 marks a payment whose result never came back, kept apart from an outright failure
		 * (501) or a cancel (502).
		 */
		public static final int PAY_NOCALLBACK = 504; // 未获取支付结果
		public static final int PAY_OTHER = 505; // 其他原因
	}

	// 属性和事件名字定义，解决硬编码问题
	public static final class AttName {
		// 账号字段属性
		public static final String CHANNEL_ID = "channel_id"; // 渠道ID
		/**
		 * AttName values are key strings for PelveNorData and JSON lookups. For example,
		 * MoleConfig reads CHANNEL_ID with GetInt and CHANNEL_NAME with GetData, so each value
		 * must match the key's spelling in the configuration data exactly.
		 */
		public static final String CHANNEL_NAME = "channel_name";
		public static final String PRO_APP_ID = "app_id"; // 游戏ID
		public static final String PRO_APP_KEY = "app_key"; // 游戏Key
		/**
		 * Unlike its neighbours, this constant holds a version string rather than a key name.
		 */
		public static final String PRO_VERSION = "1.0.0.0";
		public static final String USER_ID = "user_id"; // 用户ID
		public static final String USER_NAME = "user_name"; // 用户名
		public static final String SERVER_ID = "server_id"; // 服务器ID
		public static final String SERVER_NAME = "server_name"; // 服务器名称
		public static final String TYPE = "type"; // 类型
		public static final String ACCESS_TOKEN = "access_token"; // 访问Token
		public static final String TOKEN_TYPE = "token_type"; // Token类型
		public static final String EXPIRES_IN = "expires_in";
		public static final String SDK_CONFIG_ID = "sdk_config_id";

		public static final String SDK_TYPE = "sdk_type"; // sdk类型
		public static final String SDK_VERSION = "sdk_version"; // sdk版本

		public static final String DEBUG_MODE = "debug_mode"; // 调试模式标识
		public static final String LANGUAGE_NAME = "language_name"; // 语言名称
		/**
		 * MoleConfig.init checks this flag in the platform data to decide whether to load the
		 * product config at all.
		 */
		public static final String HAS_PRODUCT_CONFIG = "has_product_config";
		public static final String CUSTOM_SUB_CHANNEL_ID = "custom_sub_channel_id";
		public static final String SUB_CHANNEL_ID = "sub_channel_id";
		public static final String CP_CALLBACK_URL = "cp_callback_url";
		public static final String FILE_SERVER_URL = "file_server_url";
		public static final String EXTRA_PARAMS = "extra_params";
		public static final String DATA_TYPE = "data_type";
		public static final String EVENT_NAME = "event_name";
		public static final String EVENT_MSG = "event_msg";
		/**
		 * PLUGINS serves as two keys at once: MoleConfig.GetPlugins reads channel.plugins and then
		 * the plugins array inside it.
		 */
		public static final String PLUGINS = "plugins";

		// 角色
		public static final String ROLE_ID = "role_id"; // 角色ID
		public static final String ROLE_NAME = "role_name"; // 角色名（昵称）
		public static final String ROLE_LEVEL = "role_level"; // 角色等级
		public static final String ROLE_POWER = "role_power"; // 角色战力
		public static final String PARTY_NAME = "party_name"; // 角色所属公会
		public static final String VIP_LEVEL = "vip_level"; // VIP等级
		/**
		 * IS_VIP is camelCase, unlike the snake_case keys around it, so data using this key must
		 * spell it the same way.
		 */
		public static final String IS_VIP = "isVip"; // 是否VIP
		public static final String BILL_NUMBER = "bill_number";
		public static final String ROLE_CREATE_TIME = "role_create_time"; //角色创建时间
		public static final String COIN_NUM = "coin_num"; // 虚拟币余额

		// 结果字段
		public static final String RESULT_MSG = "result_msg";
		public static final String RESULT_CODE = "result_code";

		// 商品信息
		public static final String ITEM_COUNT = "item_count"; // 商品数量
		public static final String ITEM_LOCAL_ID = "item_local_id"; // 商品本地ID
		public static final String ITEM_SERVER_ID = "item_server_id"; // 商品服务器ID
		public static final String ITEM_NAME = "item_name"; // 商品名称
		public static final String ITEM_DESC = "item_desc"; // 商品描述
		public static final String ITEM_ID = "item_id"; //商品id
		public static final String PAY_TYPE = "pay_type"; // 支付类型
		public static final String REAL_PRICE = "real_price"; // 交易价格
		public static final String ORGIN_PRICE = "orgin_price"; // 原价
		public static final String ROLE_LEVELUP_TIME = "role_levelup_time"; //角色升级时间
		public static final String LEVEL = "level"; //角色等级
		public static final String MOLE_OLD_MODE = "mode";
		public static final String SESSION_ID = "session_id";
		public static final String SAVED_BALANCE = "saved_balance";
		public static final String RATIO = "ratio";
		public static final String GIFT_ID = "gift_id";
		public static final String GOODS_NUM = "goods_num";
		public static final String OVERTIME = "overtime";
		// 预留参数
		public static final String RESERVED_PARAM_1 = "reserved_param_1";
		public static final String RESERVED_PARAM_2 = "reserved_param_2";
		public static final String RESERVED_PARAM_3 = "reserved_param_3";
	}

	/**
	 * Message names passed to PelveNor.sendEvent. Six of them are also forwarded to a plugin node.
	 * MSG_LUA_EVENT, MSG_EXTRA_EVENT and MSG_PLUGINS reach only the listener.
	 */
	public static final class EventHandler {
		/**
		 * These strings are case labels in PelveNor.sendEvent's switch. They must therefore stay
		 * compile-time constants and distinct from one another, because a duplicate value would
		 * stop that switch from compiling.
		 */
		public static final String MSG_INITFINISH = "InitHandler";
		/**
		 * MSG_RELGOIN is forwarded to the plugin node ON_SWITCH_RESULT.
		 */
		public static final String MSG_RELGOIN = "ReloginHandler";
		public static final String MSG_LOGIN = "LoginHandler";
		public static final String MSG_LOGOUT = "LogoutHandler";
		public static final String MSG_EXIT_GAME = "ExitHandler";
		public static final String MSG_PAYRESULT = "PayHandler";
		public static final String MSG_LUA_EVENT = "LuaEventHandler";
		public static final String MSG_EXTRA_EVENT = "ExtraEventHandler";
		public static final String MSG_PLUGINS = "PluginsHandler";
	}
}
