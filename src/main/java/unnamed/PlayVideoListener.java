/*
 * Callback that receives the PlayVideoActivity through its single onPlayVideo method.
 */
package unnamed;

import com.solneto.wordeditor.ui.PlayVideoActivity;

public interface PlayVideoListener {
    void onPlayVideo(PlayVideoActivity activity);
}
