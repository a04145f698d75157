/*
 * Read-only authorization result that Gson fills by reflection. It holds server time, account
 * state, sites, account operators, channels, and two plain ints for state and mode.
 */
package mega.onicon.engine.response;

import mega.onicon.engine.AccountState;
import mega.onicon.engine.Channel;
import mega.onicon.engine.Operator;
import mega.onicon.engine.ServerTime;
import mega.onicon.engine.Site;

public class AuthInfoPacket {
    /**
     * The package-private constructor leaves each field at its default, so a field missing from
     * the JSON stays null or 0.
     */
    AuthInfoPacket() {}

    public ServerTime getServerTime() {
        return serverTime;
    }

    public AccountState getAccountState() {
        return accountState;
    }

    /**
     * The array getters return the held arrays themselves, so a caller's changes to them show in
     * the packet.
     */
    public Site[] getSites() {
        return sites;
    }

    public Operator[] getAccountOperators() {
        return accountOperators;
    }

    public Channel[] getChannels() {
        return channels;
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }

    private ServerTime serverTime;
    private AccountState accountState;
    private Site[] sites;
    private Operator[] accountOperators;
    private Channel[] channels;
    private int state;
    private int mode;
}
