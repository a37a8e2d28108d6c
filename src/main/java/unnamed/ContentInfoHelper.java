/*
 * Static wrapper that sets a link Uri on a ContentInfo builder.
 */
package unnamed;

import android.net.Uri;
import android.view.ContentInfo;

public final class ContentInfoHelper {
    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }
}
