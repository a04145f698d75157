/*
 * Stand-in for the support library's BundledEmojiCompatConfig (support-emoji-bundled): a config
 * with no bundled emoji font.
 */
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
