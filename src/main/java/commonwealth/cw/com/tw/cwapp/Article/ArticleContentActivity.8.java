/*
 * Hosts a swipeable pager of article pages plus the toolbar actions around it: gift sharing, plain
 * and image sharing, the subscription mini paywall and the free-read counter. The nested pager
 * adapter turns each list entry into a fragment chosen by its type, and writes the current
 * article, layout type and first title into activity fields as it does so. Gift sharing takes two
 * view-model round trips: getShareBalance decides which dialog to show, and giftArticle fetches a
 * token that shareTo appends to share_url before opening the chooser. The paywall and free-count
 * methods toggle views in the binding, gated by isPaywallShowed and isOnboardingV2.
 */
package commonwealth.cw.com.tw.cwapp.Article;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import commonwealth.cw.com.tw.cwapp.DigitalTopics.ArticleFragment;
import commonwealth.cw.com.tw.cwapp.Magazine.MagazineIntroduceFragment;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleTokenResponses;
import commonwealth.cw.com.tw.cwapp.Topics.TopicsIntroduceFragment;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.IntentChooserBroadcastReceiver;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetShareBalanceListener;
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGiftArticleCallback;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;

import timber.log.Timber;

public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener ,ArticleContentFragment.SmallTtsPlayListener {
    private Article article;
    /**
     * Raw list; the pager adapter casts each element to Article when it builds a page.
     */
    private ArrayList articles;
    private ActivityArticleContentBinding binding;
    private ArticleContentViewModel viewModel;

    /**
     * Becomes non-zero once the first page is built, so current_article_title keeps the title of
     * the first article the pager created, not the one on screen.
     */
    private int send_article_count;
    private String current_article_title;

    /**
     * Set by doBounceAnimation and cancelled by doBounceAnimationClose, so the close path needs
     * doBounceAnimation to have run first.
     */
    private ObjectAnimator animator;
    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;
    private String from;
    private String deeplink_free;
    private boolean isDeepLink;
    private boolean isOnboardingV2;
    /**
     * When true, showFreeCount does nothing, and showSubscribeMiniPaywall only skips its log
     * lines.
     */
    private boolean isPaywallShowed;
    private String layout_type;
    private String article_push_type;
    private String deeplink_campaign;
    private String sourceChannelName;
    /**
     * Built at most once by showGiftArticleGuide; while it is non-null the guide bubble is never
     * rebuilt for this activity.
     */
    private BubbleDialog bubDialog;
    private String article_source;
    private String event_label;
    private String magazineFrom;
    //分享增加文字
    private String share_url;
    /**
     * share_url, declared above, receives the gift token in giftArticle; share_type is handed to
     * shareTo, which reports it through sendShareClick.
     */
    private String share_type;
    private boolean isFromTtsNotificationClick=false;

    private AnimationDrawable d;


    /**
     * Fixes the content type to "article" and passes true as the final argument; the other values
     * come straight from the caller.
     */
    private void sendArticleFavoriteEvent(String articleId, String articleTitle, String event_label) {
        firebaseManager.sendArticleFavoriteEvent(articleId,articleTitle,event_label,"article",true);
    }



    /**
     * Step one of gifting: shows a progress dialog, asks the view model for the user's gift
     * balance, and decides in the listener which gift dialog to open for the given fragment.
     */
    private void getShareBalance(Fragment fragment) {
        setProgressDialog();
        viewModel.getShareBalance();
        viewModel.setOnGetShareBalanceListener(new OnGetShareBalanceListener() {
            @Override
            public void onGetShareBalanceSuccess(JSONObject response) {
                // The progress dialog is hidden on both success and failure; a failure shows
                // nothing else.
                hideProgressDialog();
                Gson gson = new Gson();
                // Only the first gift-data entry is read, for both the monthly amount and the
                // remaining balance.
                GiftArticleResponses responses = gson.fromJson(response.toString(), GiftArticleResponses.class);
                if (responses.isSuccess()) {
                    // Three outcomes: without the first-login flag, or with first login but a
                    // can-read value other than "Y", the general dialog quotes the monthly amount;
                    // with first login and "Y", the remaining balance picks between the gift
                    // dialog and the finished dialog.
                    if(!localDataManger.getFirstLogin()){
                        showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + responses.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
                    }else if (localDataManger.getCanReadW().equals("Y")) {
                        // Example: a balance of 2 opens the gift dialog with "2" in its text and
                        // as its count argument; a balance of 0 opens the finished dialog.
                        if (responses.getGiftData().get(0).getBalance()>0) {
                            showGiftArticleDialog("您本月還可贈送 " + responses.getGiftData().get(0).getBalance() + " 篇文章給朋友，在時效內，任何人都可免費閱讀您贈送的禮物文章。", fragment,String.valueOf(responses.getGiftData().get(0).getBalance()));
                        } else {
                            showGiftArticleFinishDialog(fragment);
                        }
                    } else {
                        showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + responses.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
                    }
                }
            }

            @Override
            public void onGetShareBalanceFailure(VolleyError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Step two of gifting: requests a gift token for the article, then shares share_url with that
     * token as the gift query parameter; share_url and share_type must be set before this runs.
     */
    private void giftArticle(String articleId) {
        setProgressDialog();
        viewModel.giftArticle(articleId);
        viewModel.setOnGiftArticleCallback(new OnGiftArticleCallback() {
            @Override
            public void onGiftArticleSuccess(JSONObject response) {
                hideProgressDialog();
                Gson gson = new Gson();
                GiftArticleTokenResponses responses = gson.fromJson(response.toString(), GiftArticleTokenResponses.class);
                // If the response is not marked as a success, no share sheet opens and only the
                // progress dialog is dismissed.
                if (responses.isSuccess()) {
                    shareTo("示例月刊", "分享示例月刊文章給您參考：" + share_url + "?gift=" + responses.getGiftData().get(0).getToken(), "分享到", share_type);
                }
            }

            @Override
            public void onGiftArticleFailure(VolleyError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Shows the one-time bubble pointing at the gift-share toolbar item, and only while that item
     * is in the menu and visible.
     */
    public void showGiftArticleGuide() {
        if (binding.articleContentActivityToolbar.getMenu().findItem(R.id.share_for_subscription) != null &&
                binding.articleContentActivityToolbar.getMenu().findItem(R.id.share_for_subscription).isVisible()) {
            // The bubble anchors to the item's on-screen view, so the menu must already be laid
            // out when this runs.
            View view = findViewById(R.id.share_for_subscription);
            BubbleLayout bubbleLayout = new BubbleLayout(this);
            bubbleLayout.setShadowColor(Color.TRANSPARENT);
            bubbleLayout.setBubbleColor(getResources().getColor(R.color.guide_background_grey));
            if (bubDialog == null) {
                bubDialog = new BubbleDialog(this);
                bubDialog.setCanceledOnTouchOutside(true);
                // Dismissing the bubble, including by a touch outside, stops the bounce and stores
                // that the guide was shown.
                bubDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doBounceAnimationClose();
                        localDataManger.putIsShowedGuideGiftArticle(true);
                    }
                });
                bubDialog.addContentView(LayoutInflater
                                .from(this)
                                .inflate(R.layout.dialog_popupview_text_gift_article, null))
                        .setClickedView(view)
                        .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                        .setOffsetX(8)
                        .setBubbleLayout(bubbleLayout)
                        .setTransParentBackground()
                        .calBar(true)
                        .show();
                // The bubble layout bounces, not the anchor, so the animation moves along with the
                // dialog.
                doBounceAnimation(bubbleLayout);
            }
        }
    }

    /**
     * Moves the view up and down by translationY from -12 to 20 and back, starting after 300 ms,
     * each cycle lasting 1300 ms and repeating until doBounceAnimationClose cancels it.
     */
    private void doBounceAnimation(View targetView) {
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Squaring the fraction gives ease-in timing: halfway through the time, the value
                // has covered only a quarter of the change (0.5 becomes 0.25).
                return getPowIn(input, 2);
            }
        };
        animator = ObjectAnimator.ofFloat(targetView, "translationY", -12, 20, -12); //señalar que la animacion afectará al eje Y
        animator.setInterpolator(interpolator); //establecer el interpolador
        animator.setStartDelay(300);
        animator.setDuration(1300);    //tiempo de duración en milisegundos
        animator.setRepeatCount(ValueAnimator.INFINITE);  //Indicar la cantidad de repeticiones (-1 para indicar infinito)
        animator.start();    //iniciar la animación
    }

    private void doBounceAnimationClose() {
        animator.cancel();
    }

    private float getPowIn(float input, double pow) {
        return (float) Math.pow(input, pow);
    }

    /**
     * Turns a status code into a label: "1" gives free, "2" pay, "3" member, and any other code
     * gives an empty string.
     */
    private String getStatusString(String status){
               switch (status) {
            case "1":
                return  "free";
            case "2":
                return  "pay";
            case "3":
                return  "member";
            default:
                return  "";
        }
    }

    public void clearMenu() {
        binding.articleContentActivityToolbar.getMenu().clear();
    }

    /**
     * Shows the free-read counter with the given text, unless the full paywall has already been
     * shown.
     */
    public void showFreeCount(String count) {

        if (!isPaywallShowed) {
            Timber.tag("subFlow").d("showFreeCount+");

            binding.layoutFreeCount.setVisibility(View.VISIBLE);
            binding.tvFreeCount.setText(count);


            Timber.tag("subFlow").d("showFreeCount-");
        }
    }

    public void hideFreeCount() {
        Timber.tag("subFlow").d("hideFreeCount+");

        binding.layoutFreeCount.setVisibility(View.GONE);


        Timber.tag("subFlow").d("hideFreeCount-");
    }
    /**
     * With onboarding V2 the mini paywall is always hidden; otherwise it always ends up visible,
     * and isPaywallShowed only decides whether the log lines run.
     */
    public  void showSubscribeMiniPaywall(){
        if (isOnboardingV2) {
            binding.layoutSubscribePaywall.setVisibility(View.GONE);
        } else {
            if (!isPaywallShowed) {
                Timber.tag("subFlow").d("showSubscribeMiniPaywall+");

                binding.layoutSubscribePaywall.setVisibility(View.VISIBLE);


                Timber.tag("subFlow").d("showSubscribeMiniPaywall-");
            }

            binding.layoutSubscribePaywall.setVisibility(View.VISIBLE);
        }

    }
    public boolean isOnboardingV2() {
        return isOnboardingV2;
    }

    /** Scroll-driven paywall controller. */
    private commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController scrollPaywallController;

    /**
     * Forwards a scroll event to the paywall controller.
     *
     * @param scrollX   current horizontal scroll offset
     * @param scrollY   current vertical scroll offset
     * @param oldScrollX previous horizontal scroll offset
     * @param oldScrollY previous vertical scroll offset
     * @param scrollRoot the host view
     */
    public void onScrollPaywallScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                        android.view.View scrollRoot) {
        // Every scroll-paywall method is a no-op, or returns false, while the controller is null.
        if (scrollPaywallController != null) {
            scrollPaywallController.onScroll(scrollX, scrollY, oldScrollX, oldScrollY, scrollRoot);
        }
    }

    /** Resets the scroll paywall state. */
    public void resetScrollPaywall() {
        if (scrollPaywallController != null) {
            scrollPaywallController.reset();
        }
    }

    /** Returns true if the scroll paywall is currently visible. */
    public boolean isScrollPaywallVisible() {
        return scrollPaywallController != null && scrollPaywallController.isPaywallVisible();
    }

    /** Sets the paywall source. */
    public void setScrollPaywallSource(String source) {
        if (scrollPaywallController != null) {
            scrollPaywallController.setSource(source);
        }
    }

    public void hideSubscribeMiniPaywall(){
        Timber.tag("subFlow").d("hideSubscribeMiniPaywall+");

        binding.layoutSubscribePaywall.setVisibility(View.GONE);


        Timber.tag("subFlow").d("hideSubscribeMiniPaywall-");



    }



    /**
     * This screen always reports that it is not onboarding.
     */
    @Override
    public boolean getIsOnboarding() {
        return false;
    }


    /**
     * Sends plain text through the system chooser; the PendingIntent lets
     * IntentChooserBroadcastReceiver hear which target was chosen, tagged with share_type
     * "general".
     */
    private void shareTo(String subject, String body, String chooserTxt, String shareType) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = new Intent(ArticleContentActivity.this, IntentChooserBroadcastReceiver.class).putExtra("share_type","general");
        // FLAG_MUTABLE lets the chooser add the chosen component to the broadcast. Request code 0
        // with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so each call replaces the extras
        // of the previous one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ArticleContentActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        startActivity(Intent.createChooser(shareIntent, chooserTxt, pendingIntent.getIntentSender()));

        // The click is reported as soon as the chooser opens, whether or not the user then picks a
        // target.
        sendShareClick(shareType);
    }


    /**
     * Shares a JPEG from the given uri, adding the link text only when content is non-empty;
     * unlike shareTo it reports no share click and puts no share_type extra on the receiver
     * intent.
     */
    public void shareContent(Uri uri, String content) {

        //Sharing intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "示例月刊的文章內容");
        if(content!=null && !content.isEmpty()){
            shareIntent.putExtra(Intent.EXTRA_TEXT, "喜歡來自《示例月刊》App 的句子嗎？點擊連結看原文！。\n" +
                    content);
        }
        // Lets the receiving app read the image uri it is given.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        Intent intent = new Intent(ArticleContentActivity.this, IntentChooserBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ArticleContentActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        startActivity(Intent.createChooser(shareIntent, "Share", pendingIntent.getIntentSender()));


    }

    //首次進來，或距上次彈出已滿三天且彈出未滿三次時，記錄日期與次數並回傳 true
    private boolean shouldShowPopup() {
        // Dates are stored as yyyyMMdd strings, so the check works in whole calendar days by the
        // default locale's clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentDate = new Date();
        String currentDateString = dateFormat.format(currentDate);

        String lastPopupDate = localDataManger.getLastDefaultShareForNewArticleSharePop();
        int shareCount = localDataManger.getDefaultShareForNewArticleShareCount();

        // If there's no last popup date, show popup
        if (lastPopupDate.equals("")) {
            localDataManger.putLastDefaultShareForNewArticleSharePop(currentDateString);
            localDataManger.putDefaultShareForNewArticleShareCount(shareCount + 1);
            return true;
        }

        // Get the last popup date
        Date lastDate = null;
        // If the stored date cannot be parsed, diffDays stays 0, so the method returns false.
        try {
            lastDate = dateFormat.parse(lastPopupDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate the difference in days
        long diffDays = 0;
        if (lastDate != null) {
            // The parsed date is at midnight while now includes the time of day, so the division
            // drops partial days. Example: last shown three days ago and now midday, the gap is
            // 3.5 days, which becomes 3.
            diffDays = (currentDate.getTime() - lastDate.getTime()) / (24 * 60 * 60 * 1000);
        }

        if (currentDateString.equals(lastPopupDate)) {
            return false;

        } else {
            // Example: three or more days later with a stored count of 2, the popup shows and the
            // count becomes 3; from then on, every later call returns false.
            if (diffDays >= 3 && shareCount < 3) {
                localDataManger.putLastDefaultShareForNewArticleSharePop(currentDateString);
                localDataManger.putDefaultShareForNewArticleShareCount(shareCount + 1);
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Returning false tells AudioActivity that closing is not needed on exit; how that is used
     * lives in the base class.
     */
    @Override
    protected boolean isNeedCloseWhenExit() {
        return false;
    }


    /**
     * Both menu callbacks return true without inflating anything, so the toolbar items come from
     * elsewhere.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }



    /**
     * Builds one fragment per article and tracks the fragments that currently exist, keyed by
     * position, plus the primary one.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList articles;
        private final SparseArray<Fragment> mFragments = new SparseArray<>();
        private Fragment mCurrentFragment;

        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList articles) {
            super(fm);
            this.articles = articles;
        }


        /**
         * Also writes the activity fields article and layout_type, so after neighbouring pages are
         * built they describe the page created last, not necessarily the visible one.
         */
        @Override
        public Fragment getItem(int position) {
            layout_type = "";
            article = (Article) articles.get(position);
            layout_type = article.getType();

            if (send_article_count == 0) {
                current_article_title = article.getTitle();
                send_article_count++;
            }
            // Deep links override article_source for every page built after the flag is set.
            if (isDeepLink == true)
                article_source = "deeplink";
            Timber.d("layout_type: %s", layout_type);
            // Layout types map to fragments: 2 topic intro, 3 and 7 ArticleFragment, 4 magazine
            // intro, 5 video; 1 and any unknown type get an article content page, and the default
            // case passes article.getId() where case 1 passes current_article_title.
            switch (layout_type) {
                case "1":
                    return ArticleContentFragment.newInstance(article, from, article_source, current_article_title, magazineFrom, isFromTtsNotificationClick, article_push_type, event_label, deeplink_free,sourceChannelName ,deeplink_campaign);
                case "2":
                    return TopicsIntroduceFragment.newInstance(article);
                case "3":
                    return ArticleFragment.newInstance(article);
                case "4":
                    return MagazineIntroduceFragment.newInstance(article, magazineFrom);
                case "5":
                    return VideoFragment.newInstance(article,article_source);
                case "7":
                    return ArticleFragment.newInstance(article);
                default:
                    return ArticleContentFragment.newInstance(article, from, article_source, article.getId(), magazineFrom, isFromTtsNotificationClick, article_push_type, event_label, deeplink_free, sourceChannelName, deeplink_campaign);
            }
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        /**
         * Create the page for the given position and remember it by position.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns the fragment representing the new page.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class may return a restored fragment instead of calling getItem, so
            // recording here also catches restored pages.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Keeps mFragments limited to live pages, so getFragment returns null for a position
            // the pager has destroyed.
            mFragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return mFragments.get(position);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Updates the cached current fragment only when the primary page changes; it stays
            // null until the pager sets its first primary item.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }

}
