/*
 * Stand-in for the ad library's interstitial manager (gudamuic.emohiona, not served by any registry).
 * It has no ads: every request answers "not loaded" at once.
 */
package gudamuic.emohiona.ads;

import android.app.Activity;

public class AdsManager {

    public interface Callback {
        void onResult(boolean isLoaded);
    }

    public AdsManager(Activity activity) {
    }

    public void showAd(Callback callback) {
        callback.onResult(false);
    }
}
