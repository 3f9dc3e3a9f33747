/*
 * Single click handler that receives the tapped sub-channel view.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

/**
 * 電台-播客所有節目的子頻道按鈕
 */
interface OnAlbumClickListener {
    fun onLayoutSubChannelCLick(v: View)
}
