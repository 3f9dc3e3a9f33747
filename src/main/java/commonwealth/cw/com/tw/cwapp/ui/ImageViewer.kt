/*
 * Full-screen activity that shows one image and caption taken from the "imgSrc" and "imgString"
 * extras. Those values go through the view model's LiveData, whose observers load the image with
 * Glide and set the text. With "fromCarousel" set, the background turns black and a read-more
 * button follows the position the image view reports. The button shows only once the image has
 * loaded and while it is not zoomed. Tapping it builds an Article from the intent's extras, opens
 * ArticleContentActivity and closes this screen.
 */
package commonwealth.cw.com.tw.cwapp.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.databinding.LayoutImageViewerBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.ImageViewerVMFactory
import commonwealth.cw.com.tw.cwapp.viewModel.ImageViewerViewModel

class ImageViewer : BaseActivity() {

    private lateinit var binding: LayoutImageViewerBinding
    private val viewModel: ImageViewerViewModel by viewModels {
        ImageViewerVMFactory
    }

    override fun getIsOnboarding(): Boolean {
        return false
    }

    /**
     * Set by ImageLoadedListener from Glide's callback, which is why it is internal rather than
     * private. Both image callbacks check it before moving or showing the button.
     */
    internal var isImageLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localDataManger = LocalDataManger.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)

        binding = DataBindingUtil.setContentView(this, R.layout.layout_image_viewer)
        binding.lifecycleOwner = this
        // Gives the layout's data-binding expressions access to the view model.
        binding.viewModel = viewModel

        // 檢查是否從 carousel 打開
        val fromCarousel = intent.extras?.getBoolean("fromCarousel", false) ?: false
        
        // 如果從 carousel 打開，設置黑色背景
        if (fromCarousel) {
            binding.layoutImage.setBackgroundColor(android.graphics.Color.BLACK)
        }

        binding.imageCloseWindow.setOnClickListener {
            finish()
        }

        // 設置按鈕位置變化監聽器
        binding.image.onButtonPositionChange = { x, y ->
            if (fromCarousel && isImageLoaded) {
                // 根據圖片位置調整按鈕位置
                val layoutParams = binding.btnReadMore.layoutParams as RelativeLayout.LayoutParams
                // 將按鈕置中：x 減去按鈕寬度的一半
                layoutParams.leftMargin = (x - binding.btnReadMore.width / 2).toInt()
                // The button's top edge sits at y; only the horizontal axis is centred, e.g. x=500
                // with a 200px-wide button gives leftMargin 400.
                layoutParams.topMargin = y.toInt()
                // Assigning the params back makes the view lay out again; changing the margins
                // alone would not.
                binding.btnReadMore.layoutParams = layoutParams
            }
        }

        // 設置縮放狀態變化監聽器
        binding.image.onZoomStateChange = { isZoomed ->
            if (fromCarousel && isImageLoaded) {
                // 有縮放時隱藏按鈕
                binding.btnReadMore.visibility = if (isZoomed) View.INVISIBLE else View.VISIBLE
            } else {
                // 未從 carousel 打開或圖片尚未載入時，不顯示按鈕
                binding.btnReadMore.visibility = View.INVISIBLE
            }
        }
        
        // 初始化時設置按鈕和關閉按鈕可見性
        binding.btnReadMore.visibility = View.INVISIBLE
        // The close control always starts visible, while read-more waits for the zoom callback.
        binding.relativeClose.visibility = View.VISIBLE

        // 設置"繼續閱讀"按鈕點擊事件
        binding.btnReadMore.setOnClickListener {
            // Extras are read fresh on each tap rather than cached at creation.
            val extras = intent.extras
            if (extras != null) {
                val articleId = extras.getString("articleId")
                val articleType = extras.getString("articleType")
                val articleTitle = extras.getString("articleTitle")
                val articleImageUrl = extras.getString("articleImageUrl")
                val articlePreface = extras.getString("articlePreface")
                val articleChannel = extras.getString("articleChannel")
                val articlePublishTime = extras.getString("articlePublishTime")
                
                // Id and type are required; without them a tap does nothing and the viewer stays
                // open. Missing optional fields become empty strings.
                if (articleId != null && articleType != null) {
                    val article = Article().apply {
                        id = articleId
                        type = articleType
                        title = articleTitle ?: ""
                        imageUrl = articleImageUrl ?: ""
                        preface = articlePreface ?: ""
                        channel = articleChannel ?: ""
                        publishTime = articlePublishTime ?: ""
                    }
                    
                    val articles = mutableListOf(article)
                    val intent = Intent(this, ArticleContentActivity::class.java).apply {
                        // A single-article list is passed as an ArrayList, which matches
                        // putExtra's Serializable overload.
                        putExtra("articles", ArrayList(articles))
                        putExtra("article_source", "image_viewer")
                        putExtra("from", "image_viewer")
                    }
                    startActivity(intent)
                    // Closing the viewer removes it from the back stack, so Back from the article
                    // skips it.
                    finish()
                }
            }
        }

        viewModel.imageText.observe(this) {
            // Empty text is ignored, leaving whatever the layout already shows.
            if (it.isNotEmpty()) {
                binding.imageText.text = it
            }
        }

        viewModel.imageUrl.observe(this) {
            // An empty URL starts no load, so isImageLoaded stays false and read-more never
            // appears.
            if (it.isNotEmpty()) {
                Glide.with(this)
                    .load(it)
                    .listener(ImageLoadedListener(this))
                    .into(binding.image)

            }
        }

        // 從 intent 獲取圖片 URL 和圖片文字
        val extras = intent.extras!!
        // Missing keys default to "", which both observers skip.
        viewModel.imageUrl.value = extras.getString("imgSrc", "")
        viewModel.imageText.value = extras.getString("imgString", "")

    }
}
