/*
 * Stand-in for the ad library's exit dialog (gudamuic.emohiona, not served by any registry): a plain
 * question with no ad; confirming finishes the activity.
 */
package gudamuic.emohiona.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog {

    public enum Type { TYPE_3 }

    private final Activity activity;

    public ExitDialog(Activity activity, Type type) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the app?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
