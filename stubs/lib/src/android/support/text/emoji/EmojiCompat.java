/*
 * Stand-in for the support library's EmojiCompat (support-emoji). Emoji are left to the system
 * font; init keeps and returns the one instance, and nothing else is called.
 */
package android.support.text.emoji;

public class EmojiCompat {

    private static EmojiCompat instance;

    private EmojiCompat() {
    }

    public static synchronized EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
