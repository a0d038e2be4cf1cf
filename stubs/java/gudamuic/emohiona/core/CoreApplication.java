/*
 * Stand-in for the ad library's application class (gudamuic.emohiona, not served by any registry).
 * Its exit-ad step has no ad here, so it completes at once.
 */
package gudamuic.emohiona.core;

import android.app.Application;

public class CoreApplication extends Application {

    public interface CompletionListener {
        void onComplete(boolean status);
    }

    public void handle(CompletionListener listener) {
        listener.onComplete(false);
    }
}
