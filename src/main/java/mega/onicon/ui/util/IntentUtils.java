package mega.onicon.ui.util;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	public static Intent urlIntent(String url) {
		// Uri.parse does not validate its input, so a malformed URL still yields an intent.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	public static Intent geoIntent(String query) {
		// Builds geo:0,0?q=<encoded query>. The zero coordinates make the query text act as the
		// search.
		Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(query));
		return new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	}
}
