/*
 * A chat message read from JSON, whose HTML-encoded text is decoded lazily on first read.
 * getMessage picks the decoder by isAutoSend and overwrites the stored text with the result, so
 * the decoded flag must stay in step with that field.
 */
package mega.onicon.engine;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.unbescape.html.HtmlEscape;

public class Message implements Identifiable{

    @SerializedName("_id")
    private String id;
    private long longId;
    private String channelId;
    private String autosend;
    private String message;
    private int postDate;
    private String senderId;
    private String senderName;
    private Type senderType;
    private String subsystem;

    // internal flag, we should unescape html entities in the message only one time
    private boolean decoded = false;
    /**
     * transient, so Gson neither reads nor writes it; it stays false until package code calls
     * setMine.
     */
    private transient boolean mine = false;

    Message() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLongId() {
        return getId().hashCode();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSenderId() {
        return senderId;
    }

    public Type getSenderType() {
        return senderType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public int getPostTimestamp() {
        return postDate;
    }

    public Date getPostDate() {
        // Converts seconds to milliseconds; the long cast comes first because any value above
        // 2147483 seconds would overflow int when multiplied by 1000.
        return new Date((long)postDate*1000);
    }

    public String getMessage() {
        if(!decoded) {
            if (isAutoSend()) {
                // Autosend text is parsed as markup and reduced to plain text, so tags are
                // dropped, while other text only has entities such as &amp; turned back into
                // characters.
                message = Html.fromHtml(message).toString();
            } else {
                message = HtmlEscape.unescapeHtml(message);
            }
            decoded = true;
        }
        return message;
    }

    public boolean isAutoSend() {
        return !TextUtils.isEmpty(autosend);
    }

    public boolean isMine(){
        return mine;
    }

    void setMine(boolean mine){
        this.mine = mine;
    }
}
