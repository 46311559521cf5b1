package cc.sylerel.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One buried point of checkEvent.log: its name and time, one JSON object a line.
 */
public class EventEntity {
    private String name = "";
    private long time;

    /**
     * A line that is not a JSON object (a blank one, say) gives an entity without name and time.
     */
    public static EventEntity getInstance(String jsonLine) {
        EventEntity entity = new EventEntity();
        try {
            JSONObject object = new JSONObject(jsonLine);
            entity.name = object.optString("name");
            entity.time = object.optLong("time");
        } catch (JSONException e) {
            // not an event line
        }
        return entity;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("name", name).put("time", time).toString();
    }

    public void setName(String name) { this.name = name; }
    public void setTime(long time) { this.time = time; }
}
