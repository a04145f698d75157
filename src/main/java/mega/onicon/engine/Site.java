/*
 * A site record read from JSON with its id, url and readable url. The transient channel and
 * loading fields are skipped by Gson and set only through the package-private setters.
 */
package mega.onicon.engine;

import com.google.gson.annotations.SerializedName;

public class Site implements Identifiable {

    @SerializedName("_id")
    private String id;
    private String url;
    private String urlReadable;

    private transient Channel channel;
    private transient boolean loading = false;

    Site() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLongId() {
        return getId().hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getUrlReadable() {
        return urlReadable;
    }

    public boolean isEnabled() {
        // True only when a channel is attached and that channel is ready.
        return null != channel && channel.isReady();
    }

    void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
