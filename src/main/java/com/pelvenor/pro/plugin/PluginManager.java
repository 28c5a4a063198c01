/*
 * Loads plugin classes by reflection from a list of short names and hands each host event to every
 * loaded plugin in order. The single shared instance comes from inst(). init must run before
 * callPlugin, because callPlugin walks whatever the last init loaded. callPlugin takes a
 * PluginNode and an Object array whose layout depends on that node. Analytics events reach only
 * plugins that also implement PluginAnalyticsApi.
 */
package com.pelvenor.pro.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvenor.pro.PelveNorData;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    /**
     * Plugins are kept in load order, which is also the order callPlugin visits them. Each list
     * entry makes its own instance, so a name given twice is loaded and called twice.
     */
    private List<PluginApi> plugins = new ArrayList<>();
    private static PluginManager _inst;
    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static PluginManager inst(){
        if (_inst == null) {
            _inst = new PluginManager();
        }
        return _inst;
    }
    public void init(String[] pluginList)
    {
        // Clearing first makes a second init replace the loaded set rather than add to it.
        plugins.clear();
        // A null or empty list leaves no plugins, so later callPlugin calls reach nothing.
        if (pluginList!=null&&pluginList.length > 0) {
            for (String name : pluginList) {
                // The first letter is upper-cased to build the class name, so "foo" loads
                // com.pelvenor.pro.plugin.FooImpl. An empty or null entry throws here, outside the
                // try, and stops the rest of the list from loading.
                String pluginName = name.substring(0, 1).toUpperCase() + name.substring(1);
                String className = "com.pelvenor.pro.plugin." + pluginName + "Impl";
                try {

                    // This throws if the class is missing, has no accessible no-argument
                    // constructor, or does not implement PluginApi. The catch prints the error and
                    // skips only that entry.
                    Class clz = Class.forName(className);
                    PluginApi plugin = (PluginApi) clz.newInstance();
                    plugins.add(plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
    public void callPlugin(PluginNode type, Object[] obj)
    {
        if (plugins == null&&plugins.size()==0)return;
        Activity activity = null;
        // Nodes indexed below ON_LIFECYCLE_END (9) must carry the Activity in obj[0]. A null
        // array, an empty array or a non-Activity value makes the cast throw and the call return
        // quietly; a null Activity also returns. ON_CALL_PLUGIN (20) skips this step, so activity
        // stays null and obj[0] is the payload.
        if (type.getIndex()< PluginNode.ON_LIFECYCLE_END.getIndex()) {
            try {
                activity = (Activity) obj[0];
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            if (activity == null) return;
        }
        // Each plugin gets the general branch first and then, if it implements PluginAnalyticsApi,
        // the analytics branch. A wrong argument type in either branch is not caught and stops
        // dispatch to the plugins after it.
        for (PluginApi plugin:plugins
                ) {
            //生命周期
            if (type == PluginNode.ON_CREATE) {
                plugin.onCreate(activity, (Bundle) obj[1]);
            } else if (type == PluginNode.ON_RESUME) {
                plugin.onResume(activity);
            } else if (type == PluginNode.ON_START) {
                plugin.onStart(activity);
            } else if (type == PluginNode.ON_RESTART) {
                plugin.onRestart(activity);
            } else if (type == PluginNode.ON_PAUSE) {
                plugin.onPause(activity);
            } else if (type == PluginNode.ON_STOP) {
                plugin.onStop(activity);
            } else if (type == PluginNode.ON_DESTROY) {
                plugin.onDestroy(activity);
            } else if (type == PluginNode.ON_NEW_INTENT) {
                plugin.onNewIntent(activity, (Intent) obj[1]);
            } else if (type == PluginNode.ON_ACTIVITY_RESULT) {
                // Here obj[1] is the request code, obj[2] the result code and obj[3] the Intent;
                // obj[0] holds the Activity.
                plugin.onActivityResult(activity, (Integer) obj[1], (Integer) obj[2], (Intent) obj[3]);
            } else if (type == PluginNode.ON_CONFIGURATION_CHANGED) {
                plugin.onConfigurationChanged(activity, (Configuration) obj[1]);
            }else if (type == PluginNode.ON_CALL_PLUGIN) {
                plugin.callPlugin(obj[0]);
            }else if (type == PluginNode.ON_REQUEST_PERMISSIONSRESULT) {
                // Nodes outside the lifecycle range have no Activity slot, so their arguments
                // start at obj[0].
                plugin.onRequestPermissionsResult((Integer) obj[0], (String[]) obj[1], (int[]) obj[2]);
            }else if (type == PluginNode.ON_BACK_PRESSED) {
                plugin.onBackPressed();
            }else if (type == PluginNode.ON_SAVE_INSTANCESTATE) {
                plugin.onSaveInstanceState((Bundle) obj[0]);
            }else if (type == PluginNode.ON_WINDOW_FOCUS_CHANGED) {
                plugin.onWindowFocusChanged((Boolean) obj[0]);
            }

            //支付统计
            if (plugin instanceof PluginAnalyticsApi) {
                if (type == PluginNode.ON_CALL_LOGIN) {
                    ((PluginAnalyticsApi) plugin).onLogin();
                }  else if (type == PluginNode.ON_CALL_LOGOUT) {
                    ((PluginAnalyticsApi) plugin).onLogout();
                }  else if (type == PluginNode.ON_LOGIN_RESULT) {
                    ((PluginAnalyticsApi) plugin).onLoginResult((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_LOGOUT_RESULT) {
                    ((PluginAnalyticsApi) plugin).onLogoutResult((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_CREATE_ORDER) {
                    ((PluginAnalyticsApi) plugin).onCreateOrder((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_PAY_RESULT) {
                    ((PluginAnalyticsApi) plugin).onPayResult((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_SUBMIT_DATA) {
                    ((PluginAnalyticsApi) plugin).onSubmitData((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_CALL_SWITCH) {
                    ((PluginAnalyticsApi) plugin).onSwitch();
                }  else if (type == PluginNode.ON_SWITCH_RESULT) {
                    ((PluginAnalyticsApi) plugin).onSwitchResult((PelveNorData) obj[0]);
                }  else if (type == PluginNode.ON_EXIT_RESULT) {
                    ((PluginAnalyticsApi) plugin).onExitResult((PelveNorData) obj[0]); }
                else if (type == PluginNode.ON_CALL_INIT) {
                  // ON_CALL_INIT is matched only inside the analytics branch, so only
                  // PluginAnalyticsApi plugins receive it, as this fixed JSON command sent through
                  // callPlugin.
                  plugin.callPlugin("{\"pluginName\":\"OTHER\",\"actionName\":\"INITSDK\"}");
                }

            }

        }
    }
}
