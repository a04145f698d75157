/*
 * Operator profile holding identity, user data, socket endpoints and quick messages. The quick
 * messages are regrouped by site the first time the grouped view is requested.
 */
package mega.onicon.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile {
    private String operatorId;
    private String operatorHash;
    private UserData operatorData;
    private String wsUrl;
    private String wssUrl;
    private QuickMessage[] quickMessages;
    /**
     * Marked transient so Gson skips it; it is only a cache filled by getQuickMessagesMap.
     */
    private transient Map<String, List<QuickMessage>> quickMessagesMap;

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorHash() {
        return operatorHash;
    }

    public UserData getOperatorData() {
        return operatorData;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public String getWssUrl() {
        return wssUrl;
    }

    @Override
    public String toString() {
        return operatorData.toString();
    }

    public Map<String, List<QuickMessage>> getQuickMessagesMap() {
        // The map is built once and cached, so later calls return the same map even if
        // quickMessages changes.
        if (quickMessagesMap == null) {
            quickMessagesMap = new HashMap<>();
            for (QuickMessage quickMessage: quickMessages) {
                // Empty and null site ids both go under the null key. For example, site ids "a",
                // "" and null give two keys: "a" with one message and null with two.
                String key = TextUtils.isEmpty(quickMessage.getSiteId()) ? null : quickMessage.getSiteId();
                if (!quickMessagesMap.containsKey(key)) {
                    quickMessagesMap.put(key, new ArrayList<>());
                }
                quickMessagesMap.get(key).add(quickMessage);
            }
        }
        return quickMessagesMap;
    }
}
