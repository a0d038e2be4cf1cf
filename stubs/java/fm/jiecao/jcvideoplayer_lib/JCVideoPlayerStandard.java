/*
 * Stand-in for the JieCao video player's standard view (fm.jiecao:jiecaovideoplayer, not served by any
 * registry).
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
