/*
 * Glide request listener that sets the given ImageViewer's isImageLoaded once a drawable arrives.
 * Both callbacks return false, so Glide still puts the resource or error drawable on the target
 * itself.
 */
package commonwealth.cw.com.tw.cwapp.ui

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadedListener(private val viewer: ImageViewer) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load leaves isImageLoaded false, so the viewer's read-more button stays hidden.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // 更新圖片載入狀態
        this.viewer.isImageLoaded = true
        // 按鈕可見性將由縮放狀態監聽器控制
        return false
    }
}
