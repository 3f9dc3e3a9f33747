/*
 * Runs a bottom sheet that shows one digest summary. show rebuilds the content views, resets the
 * scroll position and posts a slide-up that runs once the sheet has a measured height; hide slides
 * the sheet down and sets it GONE. Scroll changes pass through DigestScrollTracker. Scroll reports
 * are debounced into one onDigestScroll after 300 ms without scrolling, while reaching the bottom
 * calls onDigestFinished at once. Links in the HTML body become spans that pass the URL to the
 * listener, and tags on the built views let applyThemeColors recolor them later.
 */
package commonwealth.cw.com.tw.cwapp.focus.digest;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import commonwealth.cw.com.tw.cwapp.R;

import timber.log.Timber;

public class DigestSheetController {

    private static final long ANIM_DURATION_MS = 300L;
    /**
     * Quiet period after the last scroll change before the scroll report is sent.
     */
    private static final long SCROLL_IDLE_MS = 300L;
    /**
     * Tags on built views that let applyThemeColors tell dividers and the editor note apart from
     * body paragraphs.
     */
    private static final String TAG_DIVIDER = "digest_divider";
    private static final String TAG_EDITOR_NOTE = "digest_editor_note";

    public interface Listener {
        void onCloseClick();
        void onDigestScroll();
        void onDigestFinished();
        void onLinkClick(String url);
    }

    private final View sheetView;
    private final NestedScrollView scrollView;
    private final LinearLayout contentContainer;
    private final Listener listener;
    private final DigestScrollTracker scrollTracker;

    /**
     * Runs after layout so getHeight is real. It moves the sheet down by its full height, makes it
     * visible and slides it back to its resting place.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            sheetView.setTranslationY(sheetView.getHeight());
            sheetView.setVisibility(View.VISIBLE);
            sheetView.animate()
                    .translationY(0f)
                    .setDuration(ANIM_DURATION_MS)
                    .start();
        }
    };

    public DigestSheetController(View sheetView, Listener listener) {
        this.sheetView = sheetView;
        this.listener = listener;
        this.scrollView = sheetView.findViewById(R.id.sv_digest);
        this.contentContainer = sheetView.findViewById(R.id.ll_digest_content);
        this.scrollTracker = new DigestScrollTracker(new DigestScrollTracker.Listener() {
            @Override
            public void onScrolled() {
                // Each scroll cancels the pending report and restarts the delay, so a continuous
                // fling gives one event after it stops. The runnable is a field declared further
                // down, but field initializers run before the constructor body, so it is already
                // set here.
                scrollView.removeCallbacks(scrollEventRunnable);
                scrollView.postDelayed(scrollEventRunnable, SCROLL_IDLE_MS);
            }

            @Override
            public void onReachedBottom() {
                listener.onDigestFinished();
            }
        });

        sheetView.setVisibility(View.GONE);
        sheetView.findViewById(R.id.iv_digest_close).setOnClickListener(v -> listener.onCloseClick());
        // The first child's measured height is the content height; with no child there is nothing
        // to measure, so the change is ignored.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            View child = v.getChildAt(0);
            if (child == null) {
                return;
            }

            scrollTracker.onScroll(
                    scrollY,
                    child.getMeasuredHeight(),
                    v.getMeasuredHeight(),
                    scrollY - oldScrollY);
        });
    }

    /**
     * Between show and the posted slide-up the sheet is INVISIBLE, so this reports false then;
     * during the slide-down it is still VISIBLE and reports true.
     */
    public boolean isOpen() {
        return sheetView.getVisibility() == View.VISIBLE;
    }

    public void show(DigestSummary summary) {
        if (summary == null) {
            return;
        }

        bind(summary);
        // Resetting the scroll can itself fire the scroll listener, so pending reports are removed
        // after the reset, not before it.
        scrollView.scrollTo(0, 0);
        scrollView.removeCallbacks(scrollEventRunnable);
        // A show posted earlier that has not run yet is dropped, so two quick calls start one
        // animation.
        cancelPendingAnimations();
        // A GONE sheet is never laid out, so make it INVISIBLE first to get a height.
        if (sheetView.getVisibility() == View.GONE) {
            sheetView.setVisibility(View.INVISIBLE);
        }
        sheetView.post(showRunnable);
    }

    public void hide() {
        scrollView.removeCallbacks(scrollEventRunnable);
        cancelPendingAnimations();
        // A sheet that is not visible, including one still waiting for its posted show, is set
        // GONE at once without animating.
        if (sheetView.getVisibility() != View.VISIBLE) {
            sheetView.setVisibility(View.GONE);
            return;
        }

        // The end action puts the translation back to zero after hiding; show sets its own
        // starting offset before sliding in.
        sheetView.animate()
                .translationY(sheetView.getHeight())
                .setDuration(ANIM_DURATION_MS)
                .withEndAction(() -> {
                    sheetView.setVisibility(View.GONE);
                    sheetView.setTranslationY(0f);
                })
                .start();
    }

    /**
     * Header, title and accent bar colors are set directly. The content loop relies on the tags
     * from bind and treats any untagged TextView as a body paragraph.
     */
    public void applyThemeColors() {
        sheetView.setBackgroundColor(color(R.color.digest_sheet_background));
        sheetView.findViewById(R.id.layout_digest_header).setBackgroundColor(color(R.color.digest_sheet_background));
        ((TextView) sheetView.findViewById(R.id.tv_digest_title)).setTextColor(color(R.color.digest_title_text));

        View accentBar = sheetView.findViewById(R.id.view_digest_bar);
        accentBar.setBackgroundColor(color(R.color.color_D60C19));

        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            Object tag = child.getTag();
            if (TAG_DIVIDER.equals(tag)) {
                child.setBackgroundColor(color(R.color.grayeb));
            } else if (TAG_EDITOR_NOTE.equals(tag) && child instanceof TextView) {
                ((TextView) child).setTextColor(color(R.color.digest_editor_text));
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextColor(color(R.color.digest_body_text));
                textView.setLinkTextColor(color(R.color.digest_link_text));
            }
        }
    }

    /**
     * Rebuilds the content from scratch in this order: the introduction followed by a divider, the
     * HTML body, one more divider if either text was added, and the editor note, which is added
     * even when both texts are absent.
     */
    private void bind(DigestSummary summary) {
        contentContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(sheetView.getContext());
        boolean hasPrevious = false;

        if (summary.hasIntroduction()) {
            TextView paragraph = inflateParagraph(inflater);
            paragraph.setText(summary.getIntroduction());
            contentContainer.addView(paragraph);
            hasPrevious = true;
            addDivider(inflater);
        }

        if (summary.hasContent()) {
            TextView paragraph = inflateParagraph(inflater);
            applyHtml(paragraph, summary.getContent());
            contentContainer.addView(paragraph);
            hasPrevious = true;
        }

        if (hasPrevious) {
            addDivider(inflater);
        }

        View editorNoteItem = inflater.inflate(R.layout.item_digest_editor_note, contentContainer, false);
        editorNoteItem.setTag(TAG_EDITOR_NOTE);
        contentContainer.addView(editorNoteItem);
    }

    private TextView inflateParagraph(LayoutInflater inflater) {
        // Inflating with the container as parent but not attaching gives the item its layout
        // parameters; the caller adds it.
        return (TextView) inflater.inflate(R.layout.item_digest_paragraph, contentContainer, false);
    }

    private void addDivider(LayoutInflater inflater) {
        View divider = inflater.inflate(R.layout.item_digest_divider, contentContainer, false);
        divider.setTag(TAG_DIVIDER);
        contentContainer.addView(divider);
    }

    private void applyHtml(TextView target, String html) {
        SpannableStringBuilder sourceBuilder = DigestHtmlFormatter.format(sheetView.getContext(), html);

        int end = sourceBuilder.length();

        // Spans are collected before the loop, and each URLSpan's range and flags are read before
        // it is removed, so the replacement covers the same text.
        URLSpan[] spans = sourceBuilder.getSpans(0, end, URLSpan.class);
        for (URLSpan span : spans) {
            int spanStart = sourceBuilder.getSpanStart(span);
            int spanEnd = sourceBuilder.getSpanEnd(span);
            int spanFlags = sourceBuilder.getSpanFlags(span);
            sourceBuilder.removeSpan(span);
            sourceBuilder.setSpan(
                    new DigestLinkSpan(span.getURL()),
                    spanStart,
                    spanEnd,
                    spanFlags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : spanFlags);
        }

        target.setText(sourceBuilder);
        // LinkMovementMethod is what lets taps on the text reach the clickable spans' onClick.
        target.setMovementMethod(LinkMovementMethod.getInstance());
        target.setLinkTextColor(color(R.color.digest_link_text));
    }

    /**
     * Removes only a queued show that has not run; it does not touch an animation that has already
     * started.
     */
    private void cancelPendingAnimations() {
        sheetView.removeCallbacks(showRunnable);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(sheetView.getContext(), colorRes);
    }

    /**
     * Posted on the scroll view by the tracker listener and removed by show and hide, so a pending
     * report is dropped when the sheet is reset or closed.
     */
    private final Runnable scrollEventRunnable = new Runnable() {
        @Override
        public void run() {
            listener.onDigestScroll();
        }
    };

    /**
     * Stands in for each URLSpan: a tap logs the URL and passes it to the listener, and the link
     * is drawn underlined in the digest link color.
     */
    private class DigestLinkSpan extends ClickableSpan {
        private final String url;

        DigestLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Timber.d("DigestSheetController link click url=%s", url);
            listener.onLinkClick(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color(R.color.digest_link_text));
            ds.setUnderlineText(true);
        }
    }
}
