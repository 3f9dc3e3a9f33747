/*
 * Runs an article reader screen on top of AudioActivity: a pager of article fragments, a toolbar
 * bookmark icon, share and gift-article popups, a small audio control panel and custom back
 * navigation. Bookmarking, sharing and the gift dialogs all read the first item of the current
 * ArticleContentFragment's responses, so those responses must have loaded first. Adding, removing
 * and listing favorites go through ArticleContentViewModel, and only when
 * localDataManger.getFirstLogin() returns true. Only one PopupDialog is held in a field at a time.
 * The values of from and isDeepLink, set on launch or refreshed in onNewIntent, decide whether
 * back returns to IndexActivity.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import java.util.ArrayList;

import timber.log.Timber;

public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener , ArticleContentFragment.SmallTtsPlayListener{
    private final String TAG = ArticleContentActivity.class.getSimpleName();
    /**
     * In-memory article ids checked first by isArticleCollected, before the full favorite list in
     * data.
     */
    private final ArrayList<String> favoriteArticleIds = new ArrayList<>();
    private LocalDataManger localDataManger;
    private ActivityArticleContentBinding binding;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private MaterialDialog materialDialog;
    private PopupDialog popupDialog;
    private String title ,type ,url;
    private String favoriteId;
    private String favoriteTitle;
    private String favoriteChannel;
    private ArticleContentViewModel viewModel;
    /**
     * Index into articles for the page currently shown; getFavorite() uses it, so it must stay
     * within the list's bounds.
     */
    private int mPosition;
    private String aid;
    /**
     * Launch source read from the "from" extra; the value "push" makes back open IndexActivity
     * instead of only closing this screen.
     */
    private String from;
    private String displayTitle;
    private boolean isDeepLink;
    private FirebaseManager firebaseManager;
    private boolean isPaywallShowed;
    private boolean isFromFragment;
    private boolean isPlay;
    private String share_type;
    private String kArticle;
    private Article article;
    private ArrayList<Article> articles;
    private FavoriteInfoData data;

    /**
     * Shares the current page: for type "3" it passes the url field to getDeepLinkUrl, and
     * otherwise the share URL of the first response item. The type field must be set before this
     * runs. If the current fragment is not an ArticleContentFragment, the login dialog is shown
     * instead. If its responses are still null, nothing happens.
     */
    private void handleArticleShareFromFragment() {
        Fragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment instanceof ArticleContentFragment ) {
            if(((ArticleContentFragment) fragment).getResponses() !=null){
                String shareURL = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getShareUrl();
                // Tags the share with kArticle before the deep-link call, so the share type is
                // already set when that call runs.
                share_type = kArticle;

                if (type.equals("3")) {
                    getDeepLinkUrl(url);
                } else {
                    getDeepLinkUrl(shareURL);
                }
            }
        } else {
            showLoginDialog();
        }
    }


    /**
     * Toggles the bookmark for the first response item of the current page. If the fragment
     * reports it collected, its id goes to aid and deleteFavorite. If not, its id, title and
     * channel are kept in favoriteId, favoriteTitle and favoriteChannel and addFavorite runs. The
     * toolbar icon is switched right away in both branches, without waiting for the request. Any
     * other fragment type leads to the login dialog.
     */
    private void handleFavoriteFragment() {
        Fragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment instanceof ArticleContentFragment) {
            if(((ArticleContentFragment) fragment).getResponses() !=null) {
                String mArticleId = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getId();
                boolean isCollect = ((ArticleContentFragment) fragment).getIsCollect(mArticleId);
                Timber.d("mArticleId=" + mArticleId + ", isCollect=" + isCollect);
                if (isCollect) {
                    aid = mArticleId;
                    deleteFavorite(mArticleId);
                    setUnBookmarkIcon();
                } else {
                    favoriteId = mArticleId;
                    favoriteTitle =((ArticleContentFragment) fragment).getResponses().getItems().get(0).getTitle();
                    favoriteChannel =((ArticleContentFragment) fragment).getResponses().getItems().get(0).getChannel();
                    addFavorite(mArticleId);
                    setBookmarkIcon();
                }
            }
        } else {
            showLoginDialog();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only from is refreshed from the new intent; the rest of the screen state is kept, and
        // onBackPressed reads the new value.
        from = intent.getStringExtra("from");
        Timber.tag(TAG).d("onNewIntent from = %s", from);
    }

    @Override
    public void onBackPressed() {
        // When the user guide overlay is showing, back only hides it and clears the stored guide
        // flag, then returns without leaving the screen.
        if (binding.frameGuide.getVisibility()==View.VISIBLE){
            LocalDataManger.getInstance(this).putIsFromUserGuideArticle(false);
            binding.frameGuide.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
        Timber.tag(TAG).d("onBackPressed from = %s", from);

        recoverAudioData();
        // Entries from a deep link or a push open IndexActivity before finishing, so the user
        // lands on the home screen rather than leaving the app. Both branches close text-to-speech
        // and cancel its playback.
        if(isDeepLink || "push".equals(from)){
            startActivity(new Intent(this, IndexActivity.class));
            ttsClose();
            cancelTtsPlay();
            finish();
        }else {
            ttsClose();
            cancelTtsPlay();
        }
    }

    @Override
    public void onCallBack(boolean play) {
        // Keeps the playing state reported by VideoFragment.
        isPlay = play;
    }

    /**
     * Shows the small audio panel only if all four nested checks pass: the scroll paywall is not
     * visible, audio is prepared, the panel is currently GONE, and a display title exists while no
     * paywall has been shown.
     */
    public void toShowMediaControl() {
        if(!isScrollPaywallVisible()){
            if(getHasAudioPrepare()) {
                if (binding.layoutAudioSmallPanel.getVisibility() == View.GONE) {
                    if(displayTitle!=null && !isPaywallShowed){
                        mediaControlShowAnim();
                    }
                }
            }
        }
    }

    private void mediaControlShowAnim() {
        binding.layoutAudioSmallPanel.setVisibility(View.VISIBLE);
    }

    public void toCloseMediaControl() {
        toCloseMediaControl(true);
    }

    /**
     * Hides the small audio panel only when audio is prepared, the panel is VISIBLE and a display
     * title is set; otherwise nothing changes.
     */
    public void toCloseMediaControl(boolean anim) {
        if(getHasAudioPrepare()) {
            if (binding.layoutAudioSmallPanel.getVisibility() == View.VISIBLE) {
                if(displayTitle!=null){
                    mediaControlCloseAnim(anim);
                }
            }
        }
    }

    private void mediaControlCloseAnim(boolean anim) {
        binding.layoutAudioSmallPanel.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless getFirstLogin() is true. Otherwise it calls setIsNotCollectable and the
     * progress dialog before the view-model request, so both are set up ahead of the add.
     */
    private void addFavorite(String addId){
        if(localDataManger.getFirstLogin()){
            setIsNotCollectable();
            setProgressDialog();
            viewModel.addFavorite(addId);
        }
    }

    //收藏引導
    private void showAddFavoriteArticleSuccessDialog(){
        // Dismisses and drops any popup that is still showing before replacing the field, so only
        // one PopupDialog is kept and shown. The same guard opens every popup method below.
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("addFavoriteArticleSuccess");
        // Dismissing the guide stores that it was shown.
        popupDialog.setOnDismissListener(() -> localDataManger.putIsShowedGuideAddFavorite(true));
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    private void showArticleUnlockDialog(){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("articleUnlock");
        // Dismissing the unlock guide clears the flag that asks for it, so the guide is not
        // requested again.
        popupDialog.setOnDismissListener(() -> localDataManger.putIsNeedShowGuideUnlock(false));
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }


    /**
     * Collects id, reference, channel, title, status, publish time and authors from the first
     * response item; the fragment must be an ArticleContentFragment with loaded responses. These
     * locals are captured by the click callbacks, and the popup event is logged with isFrom as
     * soon as the dialog is shown.
     */
    private void showGiftArticleDialog(String isGift, Fragment fragment ,String isFrom){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }

        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            // bp is 0, so the comma is skipped only while the builder is still empty: authors
            // ["A", "B", "C"] give "A,B,C", and an empty author list gives "".
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("giftArticle",isGift);
        popupDialog.setGiftArticleOnClickListener(new PopupDialog.GiftArticleOnClickListener() {
            @Override
            public void gift_article() {
                popupDialog.dismiss();
                // The gift request and its analytics event run only when Utility.canPressed()
                // allows the tap; the dialog is dismissed either way.
                if(Utility.canPressed()) {
                    giftArticle(article_id);
                    firebaseManager.sendArticleGiftShareEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status);
                }
            }

            @Override
            public void gift_article_more() {
                popupDialog.dismiss();
                // Opens the help page in WebViewActivity through the "URL" extra and logs the
                // "more" event.
                Intent intent = new Intent(ArticleContentActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "https://www.news.example/member/help/faq?main=3&sub=41#mutqmu7");
                startActivity(intent);
                firebaseManager.sendArticleGiftMoreEvent();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,isFrom);
    }

    /**
     * Gathers the same article fields as the gift dialog and logs the popup event with a fixed
     * source label when the gift-finished dialog appears; its skip button only dismisses it.
     */
    private void showGiftArticleFinishDialog(Fragment fragment){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.newInstanceDialog("giftArticleFinish");
        popupDialog.setGiftArticleFinishOnClickListener(new PopupDialog.GiftArticleFinishOnClickListener() {
            @Override
            public void skip() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,"禮物已送完");
    }


    /**
     * For readers who cannot send a gift: the dialog offers a subscription page, and the shared
     * popup event is logged with its own fixed source label.
     */
    private void showGeneralGiftArticleDialog(String isGift, Fragment fragment){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("generalGiftArticle",isGift);
        popupDialog.setGeneralGiftArticleOnClickListener(new PopupDialog.GeneralGiftArticleOnClickListener() {
            @Override
            public void to_sub() {
                popupDialog.dismiss();
                // Starts SubscriptionActivity with source "article_gift" and the article's fields
                // as extras; a NullPointerException while building or starting the intent is
                // ignored, so the tap then does nothing.
                try {
                    Intent intent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                    intent.putExtra("source", "article_gift");
                    intent.putExtra("id", article_id);
                    intent.putExtra("reference", article_reference);
                    intent.putExtra("channel", article_channel);
                    intent.putExtra("title", article_title);
                    intent.putExtra("status", article_status);
                    intent.putExtra("author", author_sb.toString());
                    startActivity(intent);
                }catch (NullPointerException ignored){}
            }

            @Override
            public void skip() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,"非訂戶開啟");
    }

    /**
     * Builds the JSON body for one article. subscriptStatus is "1" when PaymentManager reports
     * read access and "2" otherwise. For example, id "123" with access gives {"article_id" :
     * "123","subscriptStatus":"1"}.
     */
    private String creatParams(String article_Id) {
        StringBuilder jsonString = new StringBuilder("");
        String params = createSingleParam(article_Id,new PaymentManager(this).isHaveReadAccess() ? "1" : "2");
        jsonString.append(params);
        return jsonString.toString();
    }


    private String createSingleParam(String article_Id , String subscriptStatus) {
        return "{" +
                "\"article_id\" : " + "\"" + article_Id + "\"" +
                ",\"subscriptStatus\":\"" + subscriptStatus + "\"" +
                "}";
    }

    /**
     * Same guard and busy setup as addFavorite, then asks the view model to remove the id.
     */
    private void deleteFavorite(String deleteId) {
        if(localDataManger.getFirstLogin()){
            setIsNotCollectable();
            setProgressDialog();
            viewModel.deleteFavorite(deleteId);
        }
    }

    /**
     * Looks up the favorite state of the article at mPosition in articles; articles must be set
     * and mPosition in range.
     */
    public void getFavorite() {
        if(localDataManger.getFirstLogin()){
            getFavorite(articles.get(mPosition).getId());
        }
    }

    private void getFavorite(String getId){
        if(localDataManger.getFirstLogin()){
            viewModel.getFavoriteList(getId);
        }
    }

    public void setIsFromFragment(){
        isFromFragment = true;
    }

    /**
     * True for any type other than "2", "3", "4" and "5": "1" gives true, "3" gives false. A null
     * type would throw.
     */
    private boolean shouldCheckFavorite(String type){
        return !type.equals("2") && !type.equals("3") && !type.equals("4") && !type.equals("5");
    }

    /**
     * 確認文章是否在收藏清單中
     *
     * @param articleId 文章ID
     * @return 是否已收藏
     */
    private boolean isArticleCollected(String articleId) {
        // 先檢查記憶體中的收藏文章 ID 清單
        if (favoriteArticleIds.contains(articleId)) {
            return true;
        }
        // 再檢查完整的收藏資料
        if (data != null && data.getItems() != null) {
            // Linear scan of the loaded favorites; it is only reached when the id is not already
            // in favoriteArticleIds.
            for (FavoriteArticleData item : data.getItems()) {
                if (item.getId().equals(articleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every toolbar menu item and sets the filled icon on each one whose id is
     * action_collection. If the menu has not been inflated yet, nothing changes.
     */
    public void setBookmarkIcon(){
        if(binding.articleContentActivityToolbar.getMenu().size()>0) {
            for (int i = 0; i < binding.articleContentActivityToolbar.getMenu().size(); i++) {
                if (binding.articleContentActivityToolbar.getMenu().getItem(i).getItemId() == R.id.action_collection) {
                    binding.articleContentActivityToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_on));
                }
            }
        }
    }

    /**
     * Mirror of setBookmarkIcon that sets the empty bookmark icon.
     */
    public void setUnBookmarkIcon(){
        if(binding.articleContentActivityToolbar.getMenu().size()>0) {
            for (int i = 0; i < binding.articleContentActivityToolbar.getMenu().size(); i++) {
                if (binding.articleContentActivityToolbar.getMenu().getItem(i).getItemId() == R.id.action_collection) {
                    binding.articleContentActivityToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_off));
                }
            }
        }
    }

    private void showLoginDialog() {
        // The positive button logs a "login_view" event with source "article", then opens
        // LoginActivity with the same source extra. materialDialog is assigned by build() before
        // show(), so the negative callback can dismiss it.
        materialDialog = new MaterialDialog.Builder(this).title("請先登入/註冊會員").content("即可使用收藏功能").positiveText("前往").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Bundle bundle = new Bundle();
                bundle.putString("source", "article");
                firebaseEvent("login_view", bundle);
                Intent intent = new Intent(ArticleContentActivity.this, LoginActivity.class);
                intent.putExtra("source", "article");
                startActivity(intent);
            }
        }).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Cancelling clears the stored favorite flag as well as closing the dialog.
                localDataManger.putIsFavorite(false);
                materialDialog.dismiss();
            }
        }).build();
        materialDialog.show();
    }


    private void sendShareClick(String type) {
        // Logs nothing until an article is set. The event always carries share_type "default", the
        // fixed channel label and an empty status, plus the content type passed in and the
        // article's id and title.
        if(article==null)return;
        Bundle bundle = new Bundle();
        bundle.putString("share_type","default");
        bundle.putString("content_type",type);
        bundle.putString("status","");
        bundle.putString("id",article.getId());
        bundle.putString("channel","天下Video");
        bundle.putString("title",article.getTitle());
        firebaseEvent("share_click",bundle);
    }
}
