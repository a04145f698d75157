package mega.onicon.engine.response;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mega.onicon.engine.Type;

public class UserUpdatePacket {
    UserUpdatePacket() {}

    public String getChannelId() {
        return channelId;
    }

    public String getUserId() {
        return userId;
    }

    public Type getUserType() {
        return userType;
    }

    public Map<String, Object> getExtraInfo() {
        // Returns a read-only view, not a copy, and an empty map when the packet has none. Values
        // come from Gson's untyped parsing, so a JSON number arrives as a Double.
        return extraInfo != null ? Collections.unmodifiableMap(extraInfo) : Collections.emptyMap();
    }

    private String channelId;
    private String userId;
    private Type userType;

    private HashMap<String, Object> extraInfo;
}
