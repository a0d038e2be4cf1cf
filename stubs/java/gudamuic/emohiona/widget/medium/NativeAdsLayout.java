/*
 * Stand-in for the ad library's native ad block (gudamuic.emohiona, not served by any registry).
 * It has no ads: each load reports a failure on the main thread, as a real load would answer later.
 */
package gudamuic.emohiona.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import gudamuic.emohiona.listener.OnLoadedResponse;

public class NativeAdsLayout extends FrameLayout {

    private OnLoadedResponse response;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadedResponse(OnLoadedResponse response) {
        this.response = response;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onFailed();
                }
            }
        });
    }
}
