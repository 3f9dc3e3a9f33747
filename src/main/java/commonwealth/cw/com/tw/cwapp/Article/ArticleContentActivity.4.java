/*
 * Drives the toolbar of a paged article reader. For the current page it picks a menu layout and
 * title from the page's Article type, shows the bookmark state, and wires click handling for
 * sharing, favorites and text size. Each click acts on the fragment the pager adapter reports as
 * current, branching on whether it is an ArticleContentFragment, VideoFragment or ArticleFragment.
 * Share clicks copy the page's title, links, image, id and type into activity fields and then call
 * getDeepLinkSwitch, which takes no arguments, so those fields must be filled before that call.
 * Favorite clicks toggle a shared isCollection flag together with the bookmark icon; when the
 * login check fails they store a pending favorite and show a login dialog instead.
 */
package commonwealth.cw.com.tw.cwapp.Article;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import commonwealth.cw.com.tw.cwapp.DigitalTopics.ArticleFragment;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Through the two listener interfaces, the activity also receives callbacks from VideoFragment and
 * from the small TTS player of ArticleContentFragment.
 */
public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener, ArticleContentFragment.SmallTtsPlayListener {
    /**
     * Id of the article last sent to addFavorite or deleteFavorite, or stored as the pending
     * favorite before login. It is always read from the first response item of the current
     * ArticleContentFragment.
     */
    private String aid;
    /**
     * Raw list whose elements are cast to Article when read. setMenu indexes it by pager position,
     * so it must be non-empty whenever the menu is rebuilt.
     */
    private ArrayList articles;
    private ActivityArticleContentBinding binding;
    private AnimationDrawable d;
    /**
     * Source of the fragment each click handler acts on, through getCurrentFragment, so a click
     * always refers to the page on screen when the item is pressed.
     */
    private ScreenSlidePagerAdapter mPagerAdapter;
    private int mPosition;
    private String from;
    /**
     * Bookmark state of the shown article. For types "0" and "1", setMenu recomputes it from
     * isArticleCollected on every page change, and the favorite click flips it after sending the
     * add or delete request.
     */
    private boolean isCollection;
    /**
     * When false, favorite clicks are consumed and ignored; the check runs only after the paywall
     * check has passed.
     */
    private boolean isCollectionBtnEnable;
    /**
     * When true, favorite and share clicks in the type "0" and "1" menus go to
     * handleFavoriteFragment and handleArticleShareFromFragment instead of reading the current
     * fragment.
     */
    private boolean isFromFragment;
    /**
     * Share payload filled by a share click just before getDeepLinkSwitch runs. On
     * ArticleContentFragment pages, type is a fixed string that depends on the menu ("1", "3" or
     * "5"); on video and digital pages it comes from the fragment.
     */
    private String share_url;
    private String title;
    private String preface;
    private String imageurl;
    private String id_2;
    private String type;

    /**
     * Title, id and channel of the article last added as a favorite, all copied from the same
     * response item as aid.
     */
    private String favoriteId;
    private String favoriteTitle;
    private String favoriteChannel;

    /**
     * Tags copied into share_type so the share step can tell an article page from a video page or
     * a digital-topic page.
     */
    private String kArticle;
    private String kVideo;
    private String kDigital;
    private String share_type;
    /**
     * Set only by share clicks on an ArticleFragment page; every other share path leaves the
     * previous value in place.
     */
    private String url;
    /**
     * When true, share, share-for-subscription, favorite and text-size clicks return true at once,
     * consuming the click with no other effect.
     */
    private boolean isPaywallShowed;

    /**
     * Provides the login check for favorites, and holds the pending favorite flag and id when the
     * user is not logged in.
     */
    private LocalDataManger localDataManger;


    /**
     * Rebuilds the toolbar for the page at position. Both the type and the bookmark state are
     * read from position.
     */
    private void setMenu(int position) {
        // Normalises the index before use. Example: -1 becomes 0; with a one-article list any
        // other position, say 3, also becomes 0; with three articles, position 2 stays 2.
        if (position == -1) {
            position = position + 1;
        } else if (articles.size() == 1) {
            position = 0;
        }

        // Logs every article on each call, so the logging cost grows with the size of the list.
        for (int i = 0; i < articles.size(); i++) {
            Timber.d("setMenu: " + articles.get(i).toString());
        }

        // The Article type string selects the menu resource, the title and the click listener; an
        // unmatched type leaves the toolbar exactly as it was.
        switch (((Article) articles.get(position)).getType()) {
            case "0":
                // popLogic runs before the menu is rebuilt for every matched type except "4".
                popLogic();
                // Clearing first stops inflateMenu from adding items on top of those from the
                // previous page.
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);
                // Bookmark state is looked up by article id on each page change rather than
                // carried over from the previous page.
                isCollection = isArticleCollected(((Article) articles.get(position)).getId());
                if (isCollection) {
                    setBookmarkIcon();
                } else {
                    setUnBookmarkIcon();
                }
                // Passing false gives the same click flow as type "1", with fewer favorite log
                // lines.
                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new MyToolbarMenuItemClickListener(false));
                return;
            case "1":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();

                if (from.equals("")) {
                    binding.articleContentActivityToolbar.setTitle("");
                } else {
                    binding.articleContentActivityToolbar.setTitle("");
                }
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);

                isCollection = isArticleCollected(((Article) articles.get(position)).getId());

                if (isCollection) {
                    setBookmarkIcon();
                } else {
                    setUnBookmarkIcon();
                }

                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new MyToolbarMenuItemClickListener(true));
                return;
            // Types "2" and "4" clear the menu and inflate a new one, but this method sets no new
            // click listener for them.
            case "2":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("專輯");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                return;
            case "3":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("專輯");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsize);

                // Share-only handler for type "3". Unlike MyToolbarMenuItemClickListener, it has
                // no isFromFragment branch and no favorite or text-size handling.
                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The local variable has the same name as the class
                        // ArticleContentFragment; in the instanceof tests below, the right-hand
                        // side still resolves to the type.
                        Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();
                        if (menuItem.getItemId() == R.id.action_share) {
                            // Returning true consumes the click, so nothing else acts on it while
                            // the paywall is shown.
                            if (isPaywallShowed) {
                                return true;
                            }
                            // The three instanceof tests are separate ifs. Each fills the payload
                            // only when its fragment has data (non-null responses or title);
                            // otherwise the click does nothing.
                            if (ArticleContentFragment instanceof ArticleContentFragment) {
                                ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                                if (fragment.getResponses() != null) {
                                    // Only the first response item is read, and it supplies every
                                    // share field for article pages.
                                    share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                                    title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                    preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                                    imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                                    id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                    // A fixed type marks shares from the type "3" menu, whereas
                                    // video and digital pages report their own type.
                                    type = "3";
                                    share_type = kArticle;
                                    // This call must come after all the field assignments, because
                                    // it receives the payload only through fields.
                                    getDeepLinkSwitch();
                                }
                            }
                            if (ArticleContentFragment instanceof VideoFragment) {
                                VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    share_type = kVideo;
                                    getDeepLinkSwitch();
                                }
                            }
                            if (ArticleContentFragment instanceof ArticleFragment) {
                                ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    url = fragment.getUrl();
                                    share_type = kDigital;

                                    getDeepLinkSwitch();
                                }
                            }
                        }
                        // Returning false reports the click as not consumed, even after a share
                        // has been started.
                        return false;
                    }
                });
                return;
            // Type "4" alone skips popLogic before rebuilding its menu.
            case "4":
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("雜誌");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                return;
            case "5":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("");
                // This menu variant leaves out text size and collection, so the listener below
                // handles only share.
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsizecollection);
                // Same share flow as type "3", except that shares from ArticleContentFragment
                // pages are tagged with type "5".
                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();

                        if (menuItem.getItemId() == R.id.action_share) {
                            if (isPaywallShowed) {
                                return true;
                            }
                            if (ArticleContentFragment instanceof ArticleContentFragment) {
                                ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                                if (fragment.getResponses() != null) {
                                    share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                                    title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                    preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                                    imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                                    id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                    type = "5";
                                    share_type = kArticle;
                                    getDeepLinkSwitch();
                                }
                            }

                            if (ArticleContentFragment instanceof VideoFragment) {
                                VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    share_type = kVideo;
                                    getDeepLinkSwitch();
                                }
                            }

                            if (ArticleContentFragment instanceof ArticleFragment) {
                                ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    url = fragment.getUrl();
                                    share_type = kDigital;
                                    getDeepLinkSwitch();
                                }
                            }
                        }
                        return false;
                    }
                });
                return;
            default:
                return;
        }

    }

    /**
     * Full handler for type "0" and "1" pages, covering share, share-for-subscription, favorite
     * toggle and text size. Every branch reads the current fragment at click time.
     */
    private class MyToolbarMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        // The type "1" menu logs each step of the favorite flow
        private final boolean detailedLog;

        MyToolbarMenuItemClickListener(boolean detailedLog) {
            this.detailedLog = detailedLog;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();
            int itemId = menuItem.getItemId();
            // Records the first response item's share url and id, then passes the fragment to
            // getShareBalance. That call also happens when responses are not yet loaded, in which
            // case share_url and id_2 keep their old values.
            if (itemId == R.id.share_for_subscription) {
                if (isPaywallShowed) {
                    return true;
                }
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                    if (fragment.getResponses() != null) {
                        share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                        id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                    }
                    getShareBalance(ArticleContentFragment);
                }
            } else if (itemId == R.id.action_collection) {
                Timber.d("favorite clicked");
                if (isPaywallShowed) {
                    return true;
                }
                // With detailedLog, the state is logged here, before the enable and login checks.
                // Without it, the state is logged later, and only for logged-in clicks that are
                // not from a fragment.
                if (detailedLog) {
                    Timber.d("favorite clicked isCollection=" + isCollection);
                }
                // This check comes after the paywall check, so a paywalled page consumes the click
                // whether or not the button is enabled.
                if (!isCollectionBtnEnable) {
                    return true;
                }

                // A true getFirstLogin() leads to the toggle below; a false one turns the click
                // into a pending favorite followed by the login dialog.
                if (localDataManger.getFirstLogin()) {
                    if (isFromFragment) {
                        Timber.d(detailedLog ? "favorite clicked handleFavoriteFragment" : "favorite clicked isFromFragment");
                        handleFavoriteFragment();
                        return true;
                    }
                    if (!detailedLog) {
                        Timber.d("favorite clicked isCollection=" + isCollection);
                    }
                    // The toggle direction comes from isCollection, which setMenu sets from
                    // isArticleCollected when the page is shown.
                    if (isCollection) {
                        if (detailedLog) {
                            Timber.d("favorite clicked isCollection");
                        }
                        // The flag flips only once the request is sent and the icon is updated.
                        if (ArticleContentFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                            if (fragment.getResponses() != null) {
                                aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                deleteFavorite(aid);
                                setUnBookmarkIcon();
                                isCollection = false;
                            }
                        }

                    } else {
                        if (detailedLog) {
                            Timber.d("favorite clicked !isCollection");
                        }
                        if (ArticleContentFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                            if (fragment.getResponses() != null) {
                                aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                // The favorite fields are recorded together with the add request,
                                // all taken from the same first response item.
                                favoriteId = aid;
                                favoriteTitle = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                favoriteChannel = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getChannel();
                                addFavorite(aid);
                                setBookmarkIcon();
                                isCollection = true;
                                // After adding, a user whose verify status is 4 and who has not
                                // verified today is sent to the verification mail screen, with the
                                // extra from=article.
                                if (LocalDataManger.getInstance(ArticleContentActivity.this).getVerifyStatus() == 4
                                        && !SendVerificationMailActivity.isVerifiedToday(ArticleContentActivity.this)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from", "article");
                                    Intent intent = new Intent(ArticleContentActivity.this, SendVerificationMailActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {

                    // Stores the favorite flag and article id in local data before the login
                    // dialog. If responses are not loaded yet, only the dialog is shown.
                    if (ArticleContentFragment instanceof ArticleContentFragment) {
                        ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                        if (fragment.getResponses() != null) {
                            aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                            localDataManger.putIsFavorite(true);
                            localDataManger.putFavoriteId(aid);
                        }

                    }
                    showLoginDialog();
                }

            } else if (itemId == R.id.action_share) {
                if (isPaywallShowed) {
                    return true;
                }
                // When isFromFragment is set, sharing is handed off entirely and the fragment
                // checks below are skipped.
                if (isFromFragment) {
                    handleArticleShareFromFragment();
                    return true;
                }
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                    if (fragment.getResponses() != null) {
                        share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                        title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                        preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                        imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                        id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                        // Article shares from this menu are tagged with type "1", while video and
                        // digital pages supply their own type.
                        type = "1";
                        share_type = kArticle;
                        getDeepLinkSwitch();
                    }
                }

                if (ArticleContentFragment instanceof VideoFragment) {
                    VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                    if (fragment.getTitle() != null) {
                        title = fragment.getTitle();
                        share_url = fragment.getShare_url();
                        preface = fragment.getPreface();
                        imageurl = fragment.getImageUrl();
                        id_2 = fragment.getArticleId();
                        type = fragment.getType();
                        share_type = kVideo;
                        getDeepLinkSwitch();
                    }
                }
                if (ArticleContentFragment instanceof ArticleFragment) {
                    ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                    if (fragment.getTitle() != null) {
                        title = fragment.getTitle();
                        share_url = fragment.getShare_url();
                        preface = fragment.getPreface();
                        imageurl = fragment.getImageUrl();
                        id_2 = fragment.getArticleId();
                        type = fragment.getType();
                        url = fragment.getUrl();
                        share_type = kDigital;
                        getDeepLinkSwitch();
                    }
                }

            } else if (itemId == R.id.action_size) {
                if (isPaywallShowed) {
                    return true;
                }
                // Text size applies only to article and video pages, and an ArticleFragment page
                // ignores the click. clickTextSize runs after the fragment has toggled its layout.
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ((ArticleContentFragment) ArticleContentFragment).switchSelectTextLayoutVisible();
                    clickTextSize();
                } else if (ArticleContentFragment instanceof VideoFragment) {
                    ((VideoFragment) ArticleContentFragment).switchSelectTextLayoutVisible();
                    clickTextSize();
                }
            }
            // Every path that did not return early reports the click as not consumed.
            return false;
        }
    }
}
