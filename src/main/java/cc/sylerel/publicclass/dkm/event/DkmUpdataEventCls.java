package cc.sylerel.publicclass.dkm.event;

import cc.sylerel.framework.plugin.EventUtil;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends one named event, with the fields of extra (which may be null), to the SDK server.
 */
public class DkmUpdataEventCls {

    public static void trackEvent(String name, JSONObject extra) {
        SortedMap<String, Object> params = new TreeMap<>();
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, extra.opt(key));
            }
        }
        EventUtil.trackEventForParam(name, params);
    }
}
