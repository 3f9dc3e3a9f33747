/*
 * Eight click handlers for the banner's playback, navigation, share, channel and speed controls,
 * each receiving the clicked view.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

/**
 * 電台-播客所有節目上方滑動處Banner內按鈕
 */
interface OnBannerEpisodeClickListener {
    fun onPlayClick(v: View)
    fun onPreviousClick(v: View)
    fun onNextClick(v: View)
    fun onShareClick(v: View)
    fun onSubChannelClick(v: View)
    fun onForwardClick(v: View)
    fun onRewindClick(v: View)
    fun onChangeSpeedClick(v: View)
}
