/*
 * Two read-only ints, seconds and timezone, with getters and no setters in the class.
 */
package mega.onicon.engine;

public class ServerTime {

    private int seconds;
    private int timezone;

    ServerTime() {
    }

    public int getSeconds() {
        return seconds;
    }

    public int getTimezone() {
        return timezone;
    }
}
