/*
 * Fits the drawable inside the view on its first layout, then lets the user pinch-zoom, double-tap
 * to zoom in or back to the fitted size, pan with one finger while zoomed, and single-tap to
 * trigger a callback. Every transform is applied to the one shared mMatrix and then copied into
 * imageMatrix, and borderAndCenterCheck runs between those steps so the image either covers each
 * axis edge to edge or sits centred on it. onTouchEvent passes each event to the tap detector
 * first, then to the pan logic, then to the pinch detector. Zoom state and a button anchor point
 * below the image go out through callbacks.
 */
package commonwealth.cw.com.tw.cwapp

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

class GestureZoomImageView : AppCompatImageView, ViewTreeObserver.OnGlobalLayoutListener {
    private var gestureDetector: GestureDetector? = null
    private var mContext: Context

    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var mMatrix: Matrix? = null
    private var isFirstLoad = true
    private var isButtonVisible = true

    /**
     * Reads the horizontal scale from a fresh array on each call, so it returns 0 if mMatrix is
     * null. Every scale call in this class uses the same factor on both axes, so X stands for the
     * whole zoom.
     */
    private val scale: Float
        get() {
            val fs = FloatArray(9)
            mMatrix?.getValues(fs)
            return fs[Matrix.MSCALE_X]
        }

    /**
     * Pivot for the double-tap zoom-out animation. Pinch focus and each double-tap zoom-in frame
     * overwrite it, so a zoom-out shrinks toward the last zoom point.
     */
    var doubleTouchX: Float = 0.0f
    var doubleTouchY: Float = 0.0f
    /**
     * Last finger position while panning. Each pan step moves the image by the distance from here
     * to the new position, then resets these to that position.
     */
    var translateStartPointX: Float = 0.0f
    var translateStartPointY: Float = 0.0f
    /**
     * Cleared on ACTION_POINTER_UP and set again only on a fresh ACTION_DOWN, so the finger left
     * on screen after a pinch does not start panning.
     */
    var isDrag: Boolean = true

    companion object {
        /**
         * A multiple of the fitted scale, not an absolute limit. With mScale 0.5 the zoom cap is
         * 10.
         */
        private const val MAX_SCALE = 20
    }

    /**
     * Held per instance, and set by this view's first layout. The zoom floor, the cap and the
     * zoomed test all read it.
     */
    private var mScale = 1f  // 初始縮放比例，於 onGlobalLayout 時計算

    // 點擊事件回調
    var onClickAction: (() -> Unit)? = null
    
    // 按鈕可見性變化回調
    var onButtonVisibilityChange: ((Boolean) -> Unit)? = null

    // 按鈕位置變化回調
    var onButtonPositionChange: ((Float, Float) -> Unit)? = null

    // 縮放狀態變化回調（true=已縮放，false=回到初始狀態）
    var onZoomStateChange: ((Boolean) -> Unit)? = null

    /**
     * mContext must be assigned before init(), because init() passes it to the
     * ScaleGestureDetector.
     */
    constructor(context: Context) : super(context) {
        this.mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.mContext = context
        init()
    }

    /**
     * Builds the matrix and both detectors. onTouchEvent relies on them, so this must run before
     * any touch arrives, and both constructors call it.
     */
    fun init() {
        mMatrix = Matrix()
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // 單指點擊：觸發點擊回調
                onClickAction?.invoke()
                return true
            }

            // Builds two animators on every double tap but starts only one of them, chosen by the
            // check at the bottom of this method.
            override fun onDoubleTap(e: MotionEvent): Boolean {

                val oldScaleAnimator = ValueAnimator.ofFloat(scale, mScale)
                val newScaleAnimator = ValueAnimator.ofFloat(scale, scale * 2)

                oldScaleAnimator.duration = 100
                newScaleAnimator.duration = 100

                oldScaleAnimator.interpolator = LinearInterpolator()
                newScaleAnimator.interpolator = LinearInterpolator()


                oldScaleAnimator.addUpdateListener {
                    // setScale replaces the whole matrix, translation included.
                    // borderAndCenterCheck then re-centres the image, which is fitted again once
                    // the animation ends at mScale.
                    mMatrix?.setScale(it.animatedValue as Float, it.animatedValue as Float,doubleTouchX,doubleTouchY)
                    borderAndCenterCheck()
                    imageMatrix = mMatrix
                }

                oldScaleAnimator.addListener(object : android.animation.Animator.AnimatorListener {
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        // 雙擊縮放至原始大小，通知縮放狀態
                        onZoomStateChange?.invoke(true)
                    }
                    // The callback reports the unzoomed state. The button update is posted so it
                    // runs after this frame's matrix has been applied.
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // 動畫結束後，更新按鈕位置到圖片下方
                        onZoomStateChange?.invoke(false)
                        post {
                            updateButtonPosition()
                        }
                    }
                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })

                newScaleAnimator.addUpdateListener {
                    // The pivot is recalculated on every frame from the current, changing scale.
                    // When mScale is greater than 1, the tap point is divided by it: with scale 2
                    // and a tap at x=300 the pivot is 150. Otherwise the raw tap point is used.
                    val pivotX = if( mScale > 1f ) e.x / scale else  e.x
                    val pivotY = if( mScale > 1f ) e.y / scale else  e.y
                    mMatrix?.setScale(it.animatedValue as Float, it.animatedValue as Float,pivotX,pivotY)
                    // Saved so that a later double tap zooms out around this same point.
                    doubleTouchX = pivotX
                    doubleTouchY = pivotY
                    borderAndCenterCheck()
                    imageMatrix = mMatrix
                }

                newScaleAnimator.addListener(object : android.animation.Animator.AnimatorListener {
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        // 雙擊放大，通知已縮放
                        onZoomStateChange?.invoke(true)
                    }
                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationEnd(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })

                // The comparison is strict, so an image at exactly the fitted scale doubles. With
                // mScale 0.5 and scale 1.0, the image animates back to 0.5.
                if ( scale > mScale ){
                    oldScaleAnimator.start()
                }else{
                    newScaleAnimator.start()
                }

                return true
            }
        })

        scaleGestureDetector = ScaleGestureDetector(mContext, object : ScaleGestureDetector.OnScaleGestureListener{

            // Acts only when zooming in below the cap or out above the floor. Any other gesture is
            // consumed but leaves the matrix unchanged.
            override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {

                if (drawable == null || mMatrix == null){
                    return true
                }

                var scaleFactor: Float = scaleGestureDetector.scaleFactor
                val scale = scale

                if ((scale < mScale * MAX_SCALE && scaleFactor > 1f) || (scale > mScale && scaleFactor < 1f)) {

                    // Worked example: mScale 1, scale 1.2, factor 0.8 gives 0.96, which is below
                    // the floor, so the factor becomes 1/1.2 ≈ 0.833 and the result lands on
                    // exactly 1.0.
                    if (scale * scaleFactor < mScale) { //縮小時候 設定不超過初始大小
                        scaleFactor = mScale / scale
                    }

                    // Worked example: mScale 1, scale 19, factor 1.1 gives 20.9, so the factor
                    // becomes 20/19 and the result lands on exactly 20.
                    if (scale * scaleFactor > mScale * MAX_SCALE) { //放大時候 設定不超過最大倍率範圍
                        scaleFactor = (mScale * MAX_SCALE) / scale
                    }

                    mMatrix?.apply {
                        postScale(scaleFactor, scaleFactor, scaleGestureDetector.focusX, scaleGestureDetector.focusY) // focusX、focusY 代表當前兩個手指的中心點
                    }

                    doubleTouchX = scaleGestureDetector.focusX
                    doubleTouchY = scaleGestureDetector.focusY

                    borderAndCenterCheck()

                    imageMatrix = mMatrix

                    // 通知縮放狀態變化（放大時狀態）- 使用當前 scale 值，確保準確反映實際縮放狀態
                    val isCurrentlyZoomed = this@GestureZoomImageView.scale > mScale * 1.05f
                    onZoomStateChange?.invoke(isCurrentlyZoomed)
                }

                return true
            }

            override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
                return true
            }

            // If the pinch ended below the fitted scale, it is scaled back to exactly mScale
            // around the view centre.
            override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
                // 縮放結束：只處理最小值設定
                // 檢查並調整最小值（不能小於初始大小）
                if (scale < mScale) {
                    val scaleFactor = mScale / scale
                    mMatrix?.postScale(scaleFactor, scaleFactor, width / 2f, height / 2f)
                    imageMatrix = mMatrix
                }

                // 通知縮放結束狀態，使用 post 確保矩陣已更新
                post {
                    val isZoomedAfterEnd = scale > mScale * 1.05f
                    onZoomStateChange?.invoke(isZoomedAfterEnd)
                    
                    // 縮放結束後，如果回到初始狀態，立即更新按鈕位置
                    if (!isZoomedAfterEnd) {
                        updateButtonPosition()
                    }
                }
            }
        })
    }

    /**
     * A global layout listener fires on every layout pass. isFirstLoad limits the fitting to the
     * first pass that has a drawable, and detaching unregisters the listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //圖像載入 GestureZoomImageView 將 OnGlobalLayoutListener 掛到 Android 中
        viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //Layout 狀態事件
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Set on every touch, because imageMatrix only affects drawing in MATRIX mode.
        scaleType = ImageView.ScaleType.MATRIX
        // 只在手勢辨識真的攔截（例如雙擊）時才回傳 true
        if (gestureDetector?.onTouchEvent(event) == true) {
            return true
        }

        /** 放大圖片狀態下，限制Scroll View 滑動 **/
        if (event.pointerCount > 1){ //手指數量超過1
            parent.requestDisallowInterceptTouchEvent(true) // 限制父 scrollView 不要攔截觸控
        }

        /** 在放大圖片狀態下，滑動圖片事件 **/
        if (event.pointerCount < 2 && event.action == MotionEvent.ACTION_DOWN && scale > mScale  ){
            translateStartPointX = event.x
            translateStartPointY = event.y
        }

        /** ACTION_POINTER_UP 時停止拖曳，避免縮放時誤觸滑動 **/
        if (event.action == MotionEvent.ACTION_DOWN){
            isDrag = true
        }else if((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
            isDrag = false
        }
        // Panning needs one pointer and a scale more than 5% above mScale. ACTION_CANCEL also
        // enters this branch.
        if ( ( event.pointerCount < 2 && event.action == MotionEvent.ACTION_MOVE && scale > mScale * 1.05f ) || event.action == MotionEvent.ACTION_CANCEL ){

            if ( isDrag == true ) {
                parent.requestDisallowInterceptTouchEvent(true) // 限制父 scrollView 不要攔截觸控
                val translatePointX: Float = event.x - translateStartPointX
                val translatePointY: Float = event.y - translateStartPointY

                // The finger movement is doubled: a 10px drag moves the image 20px.
                // borderAndCenterCheck then pulls it back if an edge would leave the view.
                mMatrix?.postTranslate(translatePointX*2, translatePointY*2)
                translateStartPointX = event.x
                translateStartPointY = event.y
                borderAndCenterCheck()
                imageMatrix = mMatrix

                return true
            }
        }

        // Any event not taken by the tap or pan steps goes to the pinch detector, and its result
        // becomes the return value.
        scaleGestureDetector?.let { return it.onTouchEvent(event) }

        return false
    }

    /**
     * Worked example: view 1000x800, image 2000x1000. scaleX is 0.5 and scaleY is 0.8; both image
     * dimensions exceed the view, so mScale becomes the smaller, 0.5. Then dx = 500 − 500 = 0 and
     * dy = 400 − 250 = 150. A 500x400 image in the same view falls to the last branch and is
     * enlarged with mScale 2.
     */
    override fun onGlobalLayout() {
        
        val drawable = drawable
        if (drawable != null && isFirstLoad) {
            isFirstLoad = false
            val width = width
            val height = height
            val dw = drawable.intrinsicWidth
            val dh = drawable.intrinsicHeight

            Log.d("GestureZoomImageView", "onGlobalLayout - 圖片尺寸: ${dw}x${dh}, View尺寸: ${width}x${height}")

            // 計算縮放比例：圖片應該適應 View 錨框
            // 如果圖片尺寸大於錨框，縮小到錨框大小
            // 如果圖片尺寸小於錨框，放大到錨框大小
            val scaleX = width * 1.0f / dw
            val scaleY = height * 1.0f / dh
            
            // 選擇較小的縮放比例，確保圖片能完整顯示在錨框內
            mScale = if (dw >= width && dh >= height) {
                // 圖片尺寸大於錨框，縮小
                scaleX.coerceAtMost(scaleY)
            } else if (dw > width && dh < height) {
                // 只有寬度超出錨框，依寬度縮小
                scaleX
            } else if (dw < width && dh > height) {
                // 只有高度超出錨框，依高度縮小
                scaleY
            } else {
                // 其餘情況取較小的比例
                scaleX.coerceAtMost(scaleY)
            }

            Log.d("GestureZoomImageView", "onGlobalLayout - 縮放比例: mScale=$mScale")

            // 先重置 Matrix，確保從乾淨的狀態開始
            mMatrix?.reset()
            
            // 設置縮放
            mMatrix?.setScale(mScale, mScale)

            // 計算平移，讓圖片居中
            val dx = width / 2 - (dw * mScale) / 2f
            val dy = height / 2 - (dh * mScale) / 2f
            mMatrix?.postTranslate(dx, dy)
            
            // 應用 Matrix
            imageMatrix = mMatrix

            // The immediate post reports the initial unzoomed state. The 200ms delayed call
            // computes the button position a second time.
            post {
                // 圖片載入完成後，更新按鈕位置
                updateButtonPosition()
                // 通知初始狀態為未縮放狀態
                onZoomStateChange?.invoke(false)
            }
            
            // 延遲再更新一次，確保圖片已經完全渲染到 ImageView 中
            postDelayed({
                updateButtonPosition()
            }, 200)
        }
    }

    // 獲取圖片在 ImageView 中的實際顯示區域
    private fun getMatrixRectF(): RectF {
        // Maps the drawable's intrinsic bounds through mMatrix to get its on-screen rectangle.
        // With no drawable it returns an empty rect at the origin.
        val rect = RectF()
        drawable?.let {
            rect.set(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat())
            mMatrix?.mapRect(rect)
        }
        return rect
    }

    // 邊界和中心檢查
    private fun borderAndCenterCheck() {
        // Only posts a correcting translation to mMatrix. Every caller must assign imageMatrix
        // afterward for the change to show.
        val rect = getMatrixRectF()
        val width = width
        val height = height

        var deltaX = 0f
        var deltaY = 0f

        // 水平邊界檢查
        if (rect.width() >= width) {
            if (rect.left > 0) {
                deltaX = -rect.left
            }
            if (rect.right < width) {
                deltaX = width - rect.right
            }
        }

        // 垂直邊界檢查
        if (rect.height() >= height) {
            if (rect.top > 0) {
                deltaY = -rect.top
            }
            if (rect.bottom < height) {
                deltaY = height - rect.bottom
            }
        }

        // 居中檢查
        if (rect.width() < width) {
            deltaX = width / 2f - rect.right + (rect.width() / 2f)
        }

        if (rect.height() < height) {
            deltaY = height / 2f - rect.bottom + (rect.height() / 2f)
        }

        mMatrix?.postTranslate(deltaX, deltaY)
    }
    
    // 公開方法：更新按鈕位置（供外部調用）
    fun updateButtonPosition() {
        // 檢查圖片是否已載入
        if (drawable == null || width == 0 || height == 0 || mScale <= 0f) {
            return
        }
        
        val view = this
        val width = view.width
        val height = view.height
        val drawable = view.drawable
        
        if (drawable == null) {
            return
        }
        
        // 獲取圖片在 ImageView 中的實際顯示區域
        val rect = getMatrixRectF()
        
        android.util.Log.d("GestureZoomImageView", "updateButtonPosition - matrixRectF: left=${rect.left}, top=${rect.top}, right=${rect.right}, bottom=${rect.bottom}")
        
        // 確保有有效的矩形區域
        val imageLeft: Float
        val imageRight: Float
        val imageBottom: Float
        
        // 檢查 rect 是否有有效數據（避免空的或無效的 RectF）
        if (rect.width() <= 0 || rect.height() <= 0 || rect.left < 0 || rect.top < 0) {
            // 如果 matrixRectF 無效，使用備用計算方式
            android.util.Log.d("GestureZoomImageView", "updateButtonPosition - 使用備用計算方式")
            val dw = drawable.intrinsicWidth.toFloat()
            val dh = drawable.intrinsicHeight.toFloat()
            val scaledWidth = dw * mScale
            val scaledHeight = dh * mScale
            imageLeft = (width - scaledWidth) / 2f
            val imageTop = (height - scaledHeight) / 2f
            imageRight = imageLeft + scaledWidth
            imageBottom = imageTop + scaledHeight
        } else {
            imageLeft = rect.left
            imageRight = rect.right
            imageBottom = rect.bottom
        }
        
        // 計算按鈕位置：在圖片底部下方，距離底部50px
        val spacing = 50f // 按鈕與圖片底部的間距
        
        // 確保按鈕不會超出螢幕底部
        val buttonY = if (imageBottom < height - 100) {
            // 如果圖片底部未超出螢幕底部，將按鈕放在底部下方
            imageBottom + spacing
        } else {
            // 如果圖片已到底部，將按鈕固定在螢幕底部上方
            height - 100f
        }
        
        // 按鈕 X 坐標：圖片中央
        var buttonX = (imageLeft + imageRight) / 2f
        
        // 確保按鈕在有效範圍內
        buttonX = buttonX.coerceIn(0f, width.toFloat())
        var finalButtonY = buttonY.coerceIn(0f, height.toFloat())
        
        android.util.Log.d("GestureZoomImageView", "updateButtonPosition - 按鈕位置: ($buttonX, $finalButtonY)")
        
        // 通過回調更新按鈕位置（外部會處理實際的按鈕更新）
        onButtonPositionChange?.invoke(buttonX, finalButtonY)
    }
}
