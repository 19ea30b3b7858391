package org.apache.cordova;

import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's plugin manager and JS bridge (Cordova is not served here). It
 * reads the app's res/xml/config.xml, creates the plugin of each feature
 * (&lt;feature name="Service"&gt;&lt;param name="android-package" value="class"/&gt;) and hands
 * each call from the page (service, action, JSON arguments) to that plugin's execute. The page
 * reaches it as the web view's "_cordovaNative" object.
 */
public class PluginManager {
    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private int nextCallbackId;

    public PluginManager(CordovaInterface cordova) {
        this.cordova = cordova;
        int id = cordova.getActivity().getResources().getIdentifier("config", "xml",
                cordova.getActivity().getPackageName());
        if (id != 0) {
            loadFeatures(cordova.getActivity().getResources().getXml(id));
        }
    }

    /**
     * Every feature's plugin is built here at once, and a class that cannot be built throws;
     * Cordova builds a plugin on first use unless onload is set, and only logs one that fails.
     */
    private void loadFeatures(XmlResourceParser xml) {
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    plugin.privateInitialize(cordova);
                    plugins.put(service, plugin);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("config.xml: " + e, e);
        } finally {
            xml.close();
        }
    }

    public CordovaPlugin getPlugin(String service) {
        return plugins.get(service);
    }

    public List<CordovaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /**
     * One call from the page. Unknown services and actions, and arguments that are no JSON array,
     * are answered with an error; the plugin answers the rest itself, now or later.
     */
    @JavascriptInterface
    public CallbackContext exec(String service, String action, String rawArgs) {
        // The callback id is made here from the service and a counter; in Cordova the page
        // supplies it.
        CallbackContext callback = new CallbackContext(service + (nextCallbackId++));
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callback.error("CLASS_NOT_FOUND_EXCEPTION");
            return callback;
        }
        try {
            if (!plugin.execute(action, new JSONArray(rawArgs), callback)) {
                callback.error(CallbackContext.INVALID_ACTION);
            }
        } catch (JSONException e) {
            callback.error("JSON_EXCEPTION");
        }
        return callback;
    }
}
