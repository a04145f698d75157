/*
 * Maps numeric packet flags to named constants: plain request flags, S_-prefixed and E_-prefixed
 * ones, and UNKNOWN for any value not listed. Many S_ values are the matching request value plus
 * 100, such as CHANNEL_LIST 5 and S_CHANNEL_LIST 105.
 */
package mega.onicon.engine;

public enum Flag {

    UNKNOWN(9999),

    PING(0),
    AUTHORIZATION(2),
    CHANNEL_LIST(5),
    CHANNEL_CONNECT(7),
    CHANNEL_DISCONNECT(8),
    USER_INFO(12),
    OPERATOR_STATE(16),
    MESSAGE_SEND(20),
    USER_TYPING(28),
    OPERATOR_INVITE(40),
    USER_BAN(41),
    OPERATOR_INFO(67),
    LOGOUT(300),

    S_AUTHORIZATION(102),
    S_USER_COME(103),
    S_USER_LEAVE(104),
    S_CHANNEL_LIST(105),
    S_CHANNEL_CONNECT(107),
    S_CHANNEL_DISCONNECT(108),
    S_USER_UPDATE(109),
    S_USER_INFO(112),
    S_OPERATOR_STATE(116),
    S_MESSAGE_SEND(120),
    S_MESSAGE_RECEIVE(125),
    S_USER_TYPING(128),
    S_USER_BAN(141),
    S_OPERATOR_INFO(167),
    S_OPERATOR_INVITE(180),
    S_LOGOUT(1300),

    E_AUTH(-102),
    E_CHANNEL_CONNECT(-107),
    E_USER_INFO(-112),
    E_MESSAGE(-125),
    E_AUTH_DOUBLE(-162),
    E_OPERATOR_INFO(-167),
    E_REMOVED_BY_CLEANER(-200),
    E_WRONG_SERVER(-201),
    E_LOGOUT(-1300),

    // Websocket connection failure
    E_CONNECTION_ERROR(-20000);

    /**
     * Linear scan over values(); every value is distinct, so of(105) gives S_CHANNEL_LIST and an
     * unlisted value such as 3 gives UNKNOWN.
     */
    public static Flag of(int value) {
        for (Flag flag : values()) {
            if (flag.value == value) return flag;
        }
        return UNKNOWN;
    }

    public final int value;

    Flag(int value) {
        this.value = value;
    }
}
