/*
 * Listing of one channel: its id, owner and Type, plus the users and operators in it, each parsed
 * into an array.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.OperatorDummy;
import mega.onicon.engine.Type;
import mega.onicon.engine.User;

public class ChannelListPacket {
    ChannelListPacket() {}

    public String getChannelId() {
        return channelId;
    }

    public String getChannelOwner() {
        return channelOwner;
    }

    public Type getChannelType() {
        return channelType;
    }

    /**
     * Both arrays are returned as held. Each is null when the JSON omits it, so check before
     * iterating.
     */
    public User[] getUsers() {
        return users;
    }

    public OperatorDummy[] getOperators() {
        return operators;
    }

    private String channelId;
    private String channelOwner;
    private Type channelType;

    private User[] users;
    private OperatorDummy[] operators;
}
