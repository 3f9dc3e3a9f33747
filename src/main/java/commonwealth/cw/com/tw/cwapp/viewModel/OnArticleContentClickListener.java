/*
 * Declares six click callbacks, each taking the clicked View, which an implementer supplies for
 * article-screen controls.
 */
package commonwealth.cw.com.tw.cwapp.viewModel;

import android.view.View;

public interface OnArticleContentClickListener {
    void onArticleShareGuideClick(View view);

    void onSmallCloseClick(View view);

    void onSmallPlayClick(View view);

    void onAudioSmallPanelClick(View view);

    void onSubscribePaywallClick(View view);

    void onFrameGuideClick(View view);
}
