/*
 * Stand-in for the JieCao video player (fm.jiecao:jiecaovideoplayer, not served by any registry).
 * A renderer is not rebuilt: it keeps the URL it plays, shows the title and its buttons, and draws
 * no video.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JCVideoPlayer extends FrameLayout {

    public static final int SCREEN_LAYOUT_LIST = 1;

    /** The player that plays now, and the one shown fullscreen; null when none. */
    public static JCVideoPlayer playing, fullscreen;

    public Button backButton, fullscreenButton;
    public TextView titleTextView;
    public String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = new Button(context);
        backButton.setText("Back");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Full");
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen();
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
    }

    public void setUp(String url, int screen, Object... objects) {
        this.url = url;
        if (objects.length > 0) {
            titleTextView.setText(String.valueOf(objects[0]));
        }
    }

    /**
     * Only records this player in playing; the library's startVideo also prepares and plays the
     * media, which never happens here.
     */
    public void startVideo() {
        playing = this;
    }

    public void startWindowFullscreen() {
        fullscreen = this;
    }

    public static boolean backPress() {
        if (fullscreen == null) {
            return false;
        }
        fullscreen = null;
        return true;
    }

    public static void releaseAllVideos() {
        playing = null;
    }
}
