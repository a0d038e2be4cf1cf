/*
 * Stand-in for the ad library's load listener (gudamuic.emohiona, not served by any registry).
 */
package gudamuic.emohiona.listener;

public interface OnLoadedResponse {
    void onLoaded();

    void onFailed();
}
