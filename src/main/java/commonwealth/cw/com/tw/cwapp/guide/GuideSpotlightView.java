/*
 * Builds a full-screen dimming overlay on the activity's content view. It cuts a transparent
 * circle or pill-shaped hole around an anchor view and places a card below it with a title, an
 * optional subtitle and a tappable action. The public show and showPill methods all go through
 * create, which builds the card, attaches the overlay and schedules the fade-in and the optional
 * five-second auto-dismiss. Each draw pass re-reads the anchor's window position, paints the
 * scrim, glow and disc, clears the hole, then moves the card child and paints its panel and
 * pointer. The dismissed flag makes dismiss fade out, detach and run the dismiss callback at most
 * once.
 */
package commonwealth.cw.com.tw.cwapp.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import commonwealth.cw.com.tw.cwapp.R;

/**
 * 引導用的聚焦覆蓋層。
 *
 * 全螢幕半透明遮罩，在目標元件處開洞（圓形或膠囊形），洞下方顯示一張圓角卡，
 * 卡上緣有一個指向洞的尖角。點擊遮罩或點 CTA 都會關閉；CTA 的 onCta（若提供）
 * 在 dismiss 前執行。
 */
public class GuideSpotlightView extends FrameLayout {

    /**
     * Sizes in dp, converted through dp() when the paints are set up; night mode uses a wider
     * stroke and a wider blur than light mode.
     */
    private static final float DARK_GLOW_BLUR_DP = 12.0F;
    private static final float DARK_GLOW_STROKE_DP = 16.0F;
    private static final float LIGHT_GLOW_BLUR_DP = 10.0F;
    private static final float LIGHT_GLOW_STROKE_DP = 12.0F;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();
    /**
     * Read once in the constructor, so every color and paint below is fixed for the overlay's
     * lifetime.
     */
    private final boolean night;
    private final int cardBg;
    private final int titleColor;
    private final int subColor;
    private final int ctaColor;
    /**
     * Assigned by create after construction; onDraw draws nothing of its own while this is null.
     */
    private View anchor;

    /**
     * In light mode this is the gray disc radius. In both circle modes it also sets how far below
     * the anchor center the pointer tip sits.
     */
    private float discR;

    /**
     * Radius of the transparent hole in circle mode; pill mode sizes its hole from the anchor
     * bounds instead.
     */
    private float holeR;

    private Runnable onDismiss;

    /**
     * Chooses the hole shape, the card width and which top corner carries the pointer. create sets
     * it before buildCard because the card width reads it.
     */
    private boolean pill = false;

    /**
     * Set by dismiss. The delayed card reveal checks it, so a tap during the 400 ms wait neither
     * animates the card nor arms the auto-dismiss timer.
     */
    private boolean dismissed = false;

    /**
     * Kept as one instance so dismiss can cancel the pending timer with removeCallbacks.
     */
    private final Runnable autoDismiss = this::dismiss;

    private GuideSpotlightView(Context ctx) {
        super(ctx);
        night = (ctx.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        cardBg = night ? 0xFF1C1C1E : 0xFFFFFFFF;
        titleColor = night ? 0xFFFFFFFF : 0xFF000000;
        subColor = night ? 0xFFFFFFFF : 0xFF333333;
        ctaColor = night ? 0xFFF71926 : 0xFF9B0505;
        setWillNotDraw(false);
        // SOFTWARE 層：PorterDuff.Mode.CLEAR 開洞、BlurMaskFilter 與陰影都需在軟體層繪製。
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        dimPaint.setColor(0x99000000);

        // Spotlight hole. The layer's sourceOver draw is replaced by CLEAR clipped
        // to the spotlight shape → punch a transparent hole through the scrim.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        if (night) {// dark: outward glow, transparent fill
            glowPaint.setColor(0xE0FFFFFF);
            glowPaint.setStyle(Paint.Style.STROKE);
            glowPaint.setStrokeWidth(dp(DARK_GLOW_STROKE_DP)); // 模糊同心光暈 16 dp
            glowPaint.setMaskFilter(new BlurMaskFilter(dp(DARK_GLOW_BLUR_DP), BlurMaskFilter.Blur.NORMAL));
        } else {// light: gray disc with shadow + white glow ring
            discPaint.setColor(0xFF6E6E6E);
            discPaint.setStyle(Paint.Style.FILL);
            discPaint.setShadowLayer(dp(14), 0,0, 0xE6FFFFFF);
            glowPaint.setColor(0xD9FFFFFF);
            glowPaint.setStyle(Paint.Style.STROKE);
            glowPaint.setStrokeWidth(dp(LIGHT_GLOW_STROKE_DP)); // soft white light around the circle
            glowPaint.setMaskFilter(new BlurMaskFilter(dp(LIGHT_GLOW_BLUR_DP), BlurMaskFilter.Blur.NORMAL));
        }
        // The pointer triangle and the panel share the card background color, so they read as one
        // shape.
        pointerPaint.setColor(cardBg);// panel bg

        // 底盤半徑 47 dp，開洞半徑 27 dp。
        discR = dp((float) 47);
        holeR= dp((float) 27);
        // Making the overlay clickable consumes every tap outside the card's own clickable CTA and
        // routes it to dismiss.
        setClickable(true);// intercept taps anywhere on the scrim
        setOnClickListener(v -> dismiss());
    }

    /**
     * Converts dp to pixels with the current display density; for example, at density 3.0, 16 dp
     * becomes 48 px.
     */
    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    /** 會在 5 秒後自動淡出的聚焦引導。於 activity 的內容層上對 anchor 聚焦。 */
    public static GuideSpotlightView show(Activity activity, View anchor, String title,
                                          String subtitle, String ctaText,
                                          Runnable onCta, Runnable onDismiss) {
        return show(activity, anchor, title, subtitle, ctaText, onCta, onDismiss, true);
    }

    /**
     * @param autoDismiss true → 5 秒後自動消失；
     *                    false → 直到點擊才消失。任一情況下
     *                    點擊遮罩或點 CTA 皆關閉。
     */
    public static GuideSpotlightView show(Activity activity, View anchor, String title,
                                          String subtitle, String ctaText,
                                          Runnable onCta, Runnable onDismiss,
                                          boolean autoDismiss) {
        return create(activity, anchor, title, subtitle, ctaText, onCta, onDismiss, autoDismiss, false);
    }

    /**
     * 膠囊形開洞版本：洞依 anchor 矩形外擴成圓角膠囊，卡片較寬，
     * 並於 5 秒後自動消失。
     */
    public static GuideSpotlightView showPill(Activity activity, View anchor, String title,
                                              String subtitle, String ctaText,
                                              Runnable onCta, Runnable onDismiss) {
        return create(activity, anchor, title, subtitle, ctaText, onCta, onDismiss, true, true);
    }

    private static GuideSpotlightView create(Activity activity, View anchor, String title,
                                             String subtitle, String ctaText,
                                             Runnable onCta, Runnable onDismiss,
                                             boolean autoDismiss, boolean pill) {
        // Callers get null, and nothing is attached, when the activity or anchor is missing or the
        // content root can't be found.
        if (activity == null || anchor == null) return null;
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) return null;

        GuideSpotlightView view = new GuideSpotlightView(activity);
        view.anchor = anchor;
        view.pill = pill;
        view.onDismiss = onDismiss;

        // 遮罩 250 ms 淡入；卡片自下方 8 dp 處延遲 400 ms 後以 200 ms 淡入上移。
        View card = view.buildCard(title, subtitle, ctaText, onCta);
        view.addView(card);
        // Added last to the content root, so it lays out and draws above the existing content and
        // fills it.
        root.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);

        card.setAlpha(0f);
        card.setTranslationY(view.dp((float) 8));
        view.animate().alpha(1f).setDuration(250L).start();
        // Runs only after the scrim fade has started. The five-second auto-dismiss is armed here,
        // so it fires about 5.4 s after create.
        card.postDelayed(() -> {
            if (view.dismissed) return;
            card.animate().alpha(1f).translationY(0f).setDuration(200L).start();
            // 自動關閉：5 秒後淡出。
            if (autoDismiss) view.postDelayed(view.autoDismiss, 5000L);
        }, 400L);
        return view;
    }

    private View buildCard(String title, String subtitle, String ctaText, Runnable onCta) {
        LinearLayout col = new LinearLayout(getContext());
        col.setOrientation(LinearLayout.VERTICAL);
        // The same 16 dp padding applies on all four sides, inside the panel that onDraw paints
        // behind this column.
        int pad = (int) dp((float) 16);
        // panel 內 16 dp 四周空間。
        col.setPadding(pad, pad, pad, pad);
        col.setBackground(null); // panel bg drawn on the Canvas together with the pointer
        android.graphics.Typeface tfHant = androidx.core.content.res.ResourcesCompat
                .getFont(getContext(), R.font.noto_sans_hant_medium);
        android.graphics.Typeface tfRegular = androidx.core.content.res.ResourcesCompat
                .getFont(getContext(), R.font.noto_sans_hant_regular);

        TextView head = new TextView(getContext());
        head.setText(title);
        head.setTextColor(titleColor);
        head.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 20); // 20 sp medium 體
        head.setTypeface(tfHant);// Noto Sans Hant medium
        head.setIncludeFontPadding(false);//不包含字體的padding
        head.setMinHeight((int) dp((float) 34));//line height 1.7 = 20sp * 1.7 = 34dp  
        head.setGravity(Gravity.CENTER_VERTICAL);//垂直置中
        col.addView(head, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // A null or empty subtitle adds no row and no 8 dp gap; the title and CTA are always
        // added.
        if (subtitle != null && !subtitle.isEmpty()) {
            TextView sub = new TextView(getContext());
            sub.setText(subtitle);
            sub.setTextColor(subColor);
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16); // 16 sp regular 體
            sub.setTypeface(tfRegular); // Noto Sans Hant regular
            sub.setIncludeFontPadding(false);
            sub.setMinHeight((int) dp((float) 24)); //  16sp * 1.5 = 24dp
            sub.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = (int) dp((float) 8); //文字與文字的間隙
            col.addView(sub, lp);
        }

        TextView cta = new TextView(getContext());
        cta.setText(ctaText);
        cta.setTextColor(ctaColor);
        cta.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16); // 確認 16 sp
        cta.setTypeface(tfHant);
        cta.setIncludeFontPadding(false);
        cta.setMinHeight((int) dp((float) 24));
        cta.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = (int) dp((float) 8);
        cta.setClickable(true); // 點擊確認後關閉
        // onCta runs first while the overlay is still attached. A later scrim tap can't call
        // dismiss twice because of the dismissed flag.
        cta.setOnClickListener(v -> {
            if (onCta != null) onCta.run();
            dismiss();
        });
        col.addView(cta, lp2);

        // 卡寬：膠囊版 288 dp，圓形版 248 dp。
        col.setLayoutParams(new FrameLayout.LayoutParams((int) dp(pill ? (float) 288 : (float) 248), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The column is the overlay's only child; onDraw finds it as child 0.
        return col;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // child card draws on top
        if (anchor == null) return;

        // Both positions are in window coordinates, so their difference places the anchor in this
        // overlay's own coordinate space whatever the content root's offset.
        int[] a = new int[2];
        anchor.getLocationInWindow(a);
        int[] me = new int[2];
        getLocationInWindow(me);
        float acx = a[0] - me[0]; //window 絕對坐標 - 元件本身左上角坐標
        float acy = a[1] - me[1] ;

        float cx = acx + anchor.getWidth() / 2f;
        float cy = acy + anchor.getHeight() / 2f;

        // 整體 #000 60%
        canvas.drawColor(dimPaint.getColor());
        // Before the first layout the card width is 0. The scrim and hole still draw, but card
        // placement is skipped until a later pass.
        View card = getChildCount() > 0 ? getChildAt(0) : null;
        int cardW = card != null ? card.getWidth() : 0;
        float cardX, tipY;// 卡置於指向物件下方
        if (pill) {
            // 膠囊洞：anchor 左右外擴 12 dp、上下外擴 13.5 dp；底盤再外擴 16 dp。
            float padX = dp((float) 12);
            float padY = dp((float) 13.5);
            float glowR = dp((float) 16);
            RectF hole = new RectF(
                    acx - padX,
                    acy - padY,
                    acx + anchor.getWidth() + padX,
                    acy + anchor.getHeight() + padY);
            RectF ellipse = new RectF(hole.left - glowR, hole.top - glowR,
                    hole.right + glowR, hole.bottom + glowR);
            // Half the height gives semicircular end caps, so the rounded rectangle draws as a
            // pill.
            float capR = ellipse.height() / 2f;
            if (night) {
                // dark: 只在洞的外緣畫光暈，不填底盤
                float o = glowPaint.getStrokeWidth() / 2f;
                RectF ring = new RectF(hole.left - o, hole.top - o,
                        hole.right + o, hole.bottom + o);
                canvas.drawRoundRect(ring, ring.height() / 2f, ring.height() / 2f, glowPaint);
            } else {
                // light: 底盤外圈光暈 + 灰色底盤
                float o = glowPaint.getStrokeWidth() / 2f;
                RectF ring = new RectF(ellipse.left - o, ellipse.top - o,
                        ellipse.right + o, ellipse.bottom + o);
                canvas.drawRoundRect(ring, ring.height() / 2f, ring.height() / 2f, glowPaint);
                canvas.drawRoundRect(ellipse, capR, capR, discPaint);
                
            }
            // Cleared after the glow and disc, so the hole cuts through them as well as the scrim.
            canvas.drawRoundRect(hole, hole.height() / 2f, hole.height() / 2f, clearPaint);
            // The tip sits 20 dp below the disc's bottom edge. The card starts 40 dp in from the
            // disc's left edge, before clamping.
            tipY = ellipse.bottom + dp((float) 20);
            cardX = ellipse.left + dp((float) 40);
        } else {
        if (night) {
            // 外環光暈：緊貼開洞外緣
            canvas.drawCircle(cx, cy, holeR + glowPaint.getStrokeWidth() / 2f, glowPaint);
        } else {
            canvas.drawCircle(cx, cy, discR + glowPaint.getStrokeWidth() / 2f, glowPaint);
            canvas.drawCircle(cx, cy, discR, discPaint);
        }        
        canvas.drawCircle(cx, cy, holeR, clearPaint);// 開洞
        // The tip sits 10 dp below the disc's bottom edge, measured from the anchor center. For
        // example, with discR 141 px (47 dp at density 3.0) and cy 200, the tip is at 200 + 141 +
        // 30 = 371 px.
        tipY = cy + discR + dp((float) 10);
        cardX = acx + anchor.getWidth() - cardW; // 卡右緣對齊 anchor 右緣
        }
        // Nothing more to place or draw until the card has been measured and laid out.
        if (card == null || cardW <= 0) return;
        float margin = dp((float) 16);
        if (cardX < dp((float) 12)) cardX = dp((float) 12); //避免卡片超出螢幕左邊且保留 12 dp 邊距
        // The card is clamped to a 12 dp margin on both sides. For example, on a 1080 px wide
        // overlay at density 3.0 with a 744 px card, cardX is limited to 36..300.
        if (cardX + cardW > getWidth() - dp((float) 12)) cardX = getWidth() - dp((float) 12) - cardW;
        card.setX(cardX);
        // The panel top is 16 dp below the tip; the triangle spans that gap.
        card.setY(tipY + margin);

        // 畫 panel + 指向
        float w = cardW;
        float h = card.getHeight();
        float r = dp((float) 2);
        float notchW = dp((float) 16);
        // The triangle's base is drawn 1 dp below the panel's top edge, so it overlaps the panel
        // instead of meeting it exactly.
        float notchH = dp((float) 1 );

        pointerPath.reset();

        if (pill) {
            // 尖角在卡片左上角，左上角不做圓角
            pointerPath.addRoundRect(new RectF(cardX, tipY + margin, cardX + w, tipY + margin + h),
                    new float[]{ 0,0, r,r, r,r, r,r}, Path.Direction.CW);
            // The apex sits above the card's left edge, and the base runs 16 dp to the right along
            // the panel top.
            pointerPath.moveTo(cardX,                    tipY);
            pointerPath.lineTo(cardX + notchW,           tipY + margin + notchH);
            pointerPath.lineTo(cardX,            tipY + margin + notchH);
        } else {
            // 尖角在卡片右上角，右上角不做圓角
            pointerPath.addRoundRect(new RectF(cardX, tipY + margin, cardX + w, tipY + margin + h),
                    new float[]{ r,r, 0,0, r,r, r,r}, Path.Direction.CW);
            // The mirror of the pill case: the apex sits above the card's right edge, and the base
            // runs 16 dp leftward.
            pointerPath.moveTo(cardX + w,                tipY);
            pointerPath.lineTo(cardX + w,                tipY + margin + notchH);
            pointerPath.lineTo(cardX + w - notchW,       tipY + margin + notchH);
        }
        pointerPath.close();
        // This is drawn in onDraw, which runs before the children draw, so the panel and pointer
        // sit behind the card's text.
        canvas.drawPath(pointerPath, pointerPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A fresh layout can change the card size or anchor position, so the overlay redraws to
        // recompute the hole and card placement.
        invalidate();
    }

    /**
     * 錨點尚未布局或尺寸為 0 時視為可顯示；否則須在畫面上可見，
     * 且可見高度至少達其高度的 80%。
     */
    public static boolean isAnchorOnScreen(View v) {
        if (v == null) return false;
        // An anchor that hasn't been laid out or has zero size counts as on screen, so showing
        // isn't blocked before layout.
        if (!v.isLaidOut() || v.getWidth() == 0 || v.getHeight() == 0) return true;
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) return false;
        // For example, a 100 px tall anchor needs at least 80 px visible; a visible height of 79
        // returns false.
        return r.height() >= v.getHeight() * 0.8f;
    }

    public boolean isDismissing() {
        return dismissed;
    }

    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        // Cancels a pending auto-dismiss so the timer can't fire after a manual dismiss.
        removeCallbacks(autoDismiss);
        // 250 ms 淡出後移除
        animate().alpha(0f).setDuration(250L)
                .withEndAction(() -> {
                    // The parent is null if the view was already detached elsewhere; the dismiss
                    // callback still runs.
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) parent.removeView(this);
                    if (onDismiss != null) onDismiss.run();
                }).start();
    }
}
