/*
 * Stand-in for the ad library's navigation helper (gudamuic.emohiona, not served by any registry).
 */
package gudamuic.emohiona.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Navigator {

    public static void openLocation(Context context, String location) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(location)));
    }
}
