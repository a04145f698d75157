/*
 * Authorization request holding the operator id and hash, a device id and a client description.
 * The client description is built from Android Build values when the request is created.
 */
package mega.onicon.engine.request;

import android.os.Build;

import mega.onicon.engine.Flag;

public class AuthRequest extends AbstractRequest {
    public final String operatorId;
    public final String operatorHash;
    public final Client client;
    public final String deviceId;

    public AuthRequest(String operatorId, String operatorHash, String deviceId) {
        super(Flag.AUTHORIZATION);

        this.operatorId = operatorId;
        this.operatorHash = operatorHash;
        this.client = new Client();
        this.deviceId = deviceId;
    }

    /**
     * Each field reads as a name with details in brackets. For example, release "14" on SDK 34
     * gives an fw of "14 (34)". The sw value is written into the code, not read from the installed
     * package.
     */
    public static class Client {
        public final String type;
        public final String hw;
        public final String fw;
        public final String sw;

        public Client() {
            this.type = "android";
            this.hw = String.format("%s (%s; %s)", Build.MODEL, Build.MANUFACTURER, Build.ID);
            this.fw = String.format("%s (%d)", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
            this.sw = String.format("%s (%d)", "2.1.5", 115);
        }
    }
}
