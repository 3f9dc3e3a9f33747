/*
 * Maps this app's data-bound layouts to their generated binding classes for the Android data
 * binding runtime. An R.layout resource id is first turned into a dense local id from 1 to 53
 * through a static SparseIntArray. The single-view getDataBinder then picks one of two helper
 * methods by that local id, and the helper checks the root view's tag string before it constructs
 * the matching binding. getLayoutId runs the reverse path, from a tag string back to an R.layout
 * id, through a map built on first use, and convertBrIdToString resolves the two registered BR ids
 * to names. All tables are static, filled once in static initializers and only read afterwards.
 */
package commonwealth.cw.com.tw.cwapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import commonwealth.cw.com.tw.cwapp.databinding.ActivityAlbumBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentSingleBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityBannerEpisodeBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityCancelSubResultBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityCancelWayBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityChannelListBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityEconomicForecastWebBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityEmalVerificationBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityEpisodeContentBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityFavoriteBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityIndexBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityLeaderCampusLoginBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityLoginBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityMemberInforBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityMemberSubInfoBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityPushHintBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityRegisterSuccessBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySendVerificationMailBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityServiceQuestionnaireBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubChannelsGuideBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubNewslettersBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubacribeAnimBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivitySubscriptionWebBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityTtsQuestionnaireArticleSelectorBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityTtsQuestionnaireBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityUpdateNewsLetterBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityUpdateSubChannelBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityWebUploadFileBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityWelcomegifBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityYouTubeBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.AudioContentBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.DialogSubChannelOptionsBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.DialogWebBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.FragmentFocusBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.FragmentHighLightCarouselBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.FragmentSubChannelSelectBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemFocusRecommandHotBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemFocusRecommandNewsBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighCarouselBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutHightLighNewsBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemLayoutMemberPodcastBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemQuestionnaireCategoryBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemSubChannel2BindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemSubChannelBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemTtsQuestionnaireSelectorBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.ItemUpdateSubchannelBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.LayoutChannelCombineBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.LayoutChannelCombineContentBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.LayoutHighlightSubscripbeBindingImpl;
import commonwealth.cw.com.tw.cwapp.databinding.LayoutImageViewerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every piece of state is static and final, so instances have no fields of their own and any
 * instance answers the same way. The data binding library's DataBinderMapper defines the four
 * public lookups overridden below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 53 with no gaps, in the same order as the static block and the switch
   * cases. 0 is never used because SparseIntArray.get returns 0 for an absent key, and
   * getDataBinder reads 0 as "not one of these layouts". A new layout needs a new unique id here,
   * an entry in both lookup tables, and a case in the helper that its id is routed to.
   */
  private static final int LAYOUT_ACTIVITYALBUM = 1;

  private static final int LAYOUT_ACTIVITYARTICLECONTENT = 2;

  private static final int LAYOUT_ACTIVITYARTICLECONTENTSINGLE = 3;

  private static final int LAYOUT_ACTIVITYBANNEREPISODE = 4;

  private static final int LAYOUT_ACTIVITYCANCELSUBRESULT = 5;

  private static final int LAYOUT_ACTIVITYCANCELWAY = 6;

  private static final int LAYOUT_ACTIVITYCHANNELLIST = 7;

  private static final int LAYOUT_ACTIVITYECONOMICFORECASTWEB = 8;

  private static final int LAYOUT_ACTIVITYEMALVERIFICATION = 9;

  private static final int LAYOUT_ACTIVITYEPISODECONTENT = 10;

  private static final int LAYOUT_ACTIVITYFAVORITE = 11;

  private static final int LAYOUT_ACTIVITYINDEX = 12;

  private static final int LAYOUT_ACTIVITYLEADERCAMPUSLOGIN = 13;

  private static final int LAYOUT_ACTIVITYLOGIN = 14;

  private static final int LAYOUT_ACTIVITYMEMBERINFOR = 15;

  private static final int LAYOUT_ACTIVITYMEMBERSUBINFO = 16;

  private static final int LAYOUT_ACTIVITYPUSHHINT = 17;

  private static final int LAYOUT_ACTIVITYREGISTER = 18;

  private static final int LAYOUT_ACTIVITYREGISTERSUCCESS = 19;

  private static final int LAYOUT_ACTIVITYSENDVERIFICATIONMAIL = 20;

  private static final int LAYOUT_ACTIVITYSERVICEQUESTIONNAIRE = 21;

  private static final int LAYOUT_ACTIVITYSUBCHANNELSGUIDE = 22;

  private static final int LAYOUT_ACTIVITYSUBNEWSLETTERS = 23;

  private static final int LAYOUT_ACTIVITYSUBACRIBEANIM = 24;

  private static final int LAYOUT_ACTIVITYSUBSCRIPTIONWEB = 25;

  private static final int LAYOUT_ACTIVITYTTSQUESTIONNAIRE = 26;

  private static final int LAYOUT_ACTIVITYTTSQUESTIONNAIREARTICLESELECTOR = 27;

  private static final int LAYOUT_ACTIVITYUPDATENEWSLETTER = 28;

  private static final int LAYOUT_ACTIVITYUPDATESUBCHANNEL = 29;

  private static final int LAYOUT_ACTIVITYWEBUPLOADFILE = 30;

  private static final int LAYOUT_ACTIVITYWELCOMEGIF = 31;

  private static final int LAYOUT_ACTIVITYYOUTUBE = 32;

  private static final int LAYOUT_AUDIOCONTENT = 33;

  private static final int LAYOUT_DIALOGSUBCHANNELOPTIONS = 34;

  private static final int LAYOUT_DIALOGWEB = 35;

  private static final int LAYOUT_FRAGMENTFOCUS = 36;

  private static final int LAYOUT_FRAGMENTHIGHLIGHTCAROUSEL = 37;

  private static final int LAYOUT_FRAGMENTSUBCHANNELSELECT = 38;

  private static final int LAYOUT_ITEMFOCUSRECOMMANDHOT = 39;

  private static final int LAYOUT_ITEMFOCUSRECOMMANDNEWS = 40;

  private static final int LAYOUT_ITEMLAYOUTHIGHTLIGH = 41;

  private static final int LAYOUT_ITEMLAYOUTHIGHTLIGHCAROUSEL = 42;

  private static final int LAYOUT_ITEMLAYOUTHIGHTLIGHNEWS = 43;

  private static final int LAYOUT_ITEMLAYOUTMEMBERPODCAST = 44;

  private static final int LAYOUT_ITEMQUESTIONNAIRECATEGORY = 45;

  private static final int LAYOUT_ITEMSUBCHANNEL = 46;

  /**
   * item_sub_channel is 46 and item_sub_channel_2 is 47, although the imports list the _2 binding
   * first. Local ids follow the order of the lookup put calls, not the import order.
   */
  private static final int LAYOUT_ITEMSUBCHANNEL2 = 47;

  private static final int LAYOUT_ITEMTTSQUESTIONNAIRESELECTOR = 48;

  private static final int LAYOUT_ITEMUPDATESUBCHANNEL = 49;

  /**
   * 50 is the last id served by internalGetViewDataBinding0, since (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_LAYOUTCHANNELCOMBINE = 50;

  /**
   * 51 is the first id routed to internalGetViewDataBinding1, since (51 - 1) / 50 = 1. Renumbering
   * across this boundary moves a layout to the other helper, and its case must move with it or
   * getDataBinder returns null for that layout.
   */
  private static final int LAYOUT_LAYOUTCHANNELCOMBINECONTENT = 51;

  private static final int LAYOUT_LAYOUTHIGHLIGHTSUBSCRIPBE = 52;

  /**
   * 53 is the highest local id and equals the capacity given to INTERNAL_LAYOUT_ID_LOOKUP and
   * InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_LAYOUTIMAGEVIEWER = 53;

  /**
   * Keys are R.layout resource ids, whose values the build assigns. Values are the dense local ids
   * declared above. The array is sized for the 53 entries the static block puts in.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Runs once, when the class is initialized, so the table is complete before any getDataBinder
    // call can read it. Each layout is registered exactly once. Putting the same R.layout key
    // twice would keep only the later value, because SparseIntArray.put replaces an existing key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_album, LAYOUT_ACTIVITYALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_article_content, LAYOUT_ACTIVITYARTICLECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_article_content_single, LAYOUT_ACTIVITYARTICLECONTENTSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_banner_episode, LAYOUT_ACTIVITYBANNEREPISODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_sub_result, LAYOUT_ACTIVITYCANCELSUBRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cancel_way, LAYOUT_ACTIVITYCANCELWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_channel_list, LAYOUT_ACTIVITYCHANNELLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_economic_forecast_web, LAYOUT_ACTIVITYECONOMICFORECASTWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emal_verification, LAYOUT_ACTIVITYEMALVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_episode_content, LAYOUT_ACTIVITYEPISODECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_favorite, LAYOUT_ACTIVITYFAVORITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_index, LAYOUT_ACTIVITYINDEX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_leader_campus_login, LAYOUT_ACTIVITYLEADERCAMPUSLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_member_infor, LAYOUT_ACTIVITYMEMBERINFOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_member_sub_info, LAYOUT_ACTIVITYMEMBERSUBINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_push_hint, LAYOUT_ACTIVITYPUSHHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_success, LAYOUT_ACTIVITYREGISTERSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_send_verification_mail, LAYOUT_ACTIVITYSENDVERIFICATIONMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_service_questionnaire, LAYOUT_ACTIVITYSERVICEQUESTIONNAIRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sub_channels_guide, LAYOUT_ACTIVITYSUBCHANNELSGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sub_newsletters, LAYOUT_ACTIVITYSUBNEWSLETTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subacribe_anim, LAYOUT_ACTIVITYSUBACRIBEANIM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subscription_web, LAYOUT_ACTIVITYSUBSCRIPTIONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tts_questionnaire, LAYOUT_ACTIVITYTTSQUESTIONNAIRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tts_questionnaire_article_selector, LAYOUT_ACTIVITYTTSQUESTIONNAIREARTICLESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_news_letter, LAYOUT_ACTIVITYUPDATENEWSLETTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_update_sub_channel, LAYOUT_ACTIVITYUPDATESUBCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_upload_file, LAYOUT_ACTIVITYWEBUPLOADFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcomegif, LAYOUT_ACTIVITYWELCOMEGIF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_you_tube, LAYOUT_ACTIVITYYOUTUBE);
    // audio_content (33) is the first entry after the activity_ layouts. The ids continue without
    // a gap through the dialog, fragment, item and layout files.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_content, LAYOUT_AUDIOCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sub_channel_options, LAYOUT_DIALOGSUBCHANNELOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_web, LAYOUT_DIALOGWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_focus, LAYOUT_FRAGMENTFOCUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_high_light_carousel, LAYOUT_FRAGMENTHIGHLIGHTCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sub_channel_select, LAYOUT_FRAGMENTSUBCHANNELSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_focus_recommand_hot, LAYOUT_ITEMFOCUSRECOMMANDHOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_focus_recommand_news, LAYOUT_ITEMFOCUSRECOMMANDNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_hight_ligh, LAYOUT_ITEMLAYOUTHIGHTLIGH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_hight_ligh_carousel, LAYOUT_ITEMLAYOUTHIGHTLIGHCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_hight_ligh_news, LAYOUT_ITEMLAYOUTHIGHTLIGHNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_layout_member_podcast, LAYOUT_ITEMLAYOUTMEMBERPODCAST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_questionnaire_category, LAYOUT_ITEMQUESTIONNAIRECATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_channel, LAYOUT_ITEMSUBCHANNEL);
    // item_sub_channel_2 gets 47, one above item_sub_channel, which keeps this table in step with
    // the constants and with the case order in internalGetViewDataBinding0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_sub_channel_2, LAYOUT_ITEMSUBCHANNEL2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tts_questionnaire_selector, LAYOUT_ITEMTTSQUESTIONNAIRESELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_update_subchannel, LAYOUT_ITEMUPDATESUBCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_channel_combine, LAYOUT_LAYOUTCHANNELCOMBINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_channel_combine_content, LAYOUT_LAYOUTCHANNELCOMBINECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_highlight_subscripbe, LAYOUT_LAYOUTHIGHLIGHTSUBSCRIPBE);
    // This is the last registration. A layout missing from this table is treated as unknown by
    // both getDataBinder overloads, which then return null instead of throwing.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_image_viewer, LAYOUT_LAYOUTIMAGEVIEWER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read from
    // an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // An unregistered resource id maps to 0, fails the > 0 test, and falls through to the final
    // return of null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined. For a registered layout, a null tag there throws a
      // RuntimeException instead of returning null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to its R.layout id. A null tag returns 0 without
   * touching InnerLayoutIdLookup. The first non-null call triggers that class's initialization,
   * which builds its map.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A registered tag such as "layout/activity_album_0" yields R.layout.activity_album, unboxed
    // from the Integer. An unregistered one such as "layout/activity_album_1" is absent, so get
    // returns null and the method returns 0, the same value as for a null tag. Callers therefore
    // cannot tell the two cases apart.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only BR ids 0 and 1 are registered. convertBrIdToString(1) finds key 1 and returns
   * "viewModel", while an id such as 2 returns null because SparseArray.get yields null for an
   * absent key. The first call initializes InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A new one-element list is built on each call, so a caller that changes the returned list does
   * not affect later calls. It names the base adapters mapper from the data binding library as
   * this mapper's only dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Serves local ids 1 through 50, which is method index 0. Each case accepts one exact tag, the
   * layout name wrapped as "layout/<name>_0", and builds that layout's binding around the given
   * view and component. Any other tag for a known layout throws an IllegalArgumentException that
   * names the layout and the tag received.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      case  LAYOUT_ACTIVITYALBUM: {
        // equals is called on the string literal, so a tag of another type, such as an Integer set
        // by app code, simply fails the comparison and reaches the throw instead of causing a
        // ClassCastException.
        if ("layout/activity_album_0".equals(tag)) {
          return new ActivityAlbumBindingImpl(component, view);
        }
        // The tag is non-null, because getDataBinder checked it, but it differs, for example
        // "layout/activity_album_1". No binding is built, and the message carries the received tag
        // for diagnosis.
        throw new IllegalArgumentException("The tag for activity_album is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYARTICLECONTENT: {
        if ("layout/activity_article_content_0".equals(tag)) {
          return new ActivityArticleContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYARTICLECONTENTSINGLE: {
        if ("layout/activity_article_content_single_0".equals(tag)) {
          return new ActivityArticleContentSingleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_content_single is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBANNEREPISODE: {
        if ("layout/activity_banner_episode_0".equals(tag)) {
          return new ActivityBannerEpisodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_banner_episode is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCANCELSUBRESULT: {
        if ("layout/activity_cancel_sub_result_0".equals(tag)) {
          return new ActivityCancelSubResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cancel_sub_result is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCANCELWAY: {
        if ("layout/activity_cancel_way_0".equals(tag)) {
          return new ActivityCancelWayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cancel_way is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANNELLIST: {
        if ("layout/activity_channel_list_0".equals(tag)) {
          return new ActivityChannelListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_channel_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYECONOMICFORECASTWEB: {
        if ("layout/activity_economic_forecast_web_0".equals(tag)) {
          return new ActivityEconomicForecastWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_economic_forecast_web is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMALVERIFICATION: {
        if ("layout/activity_emal_verification_0".equals(tag)) {
          return new ActivityEmalVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_emal_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEPISODECONTENT: {
        if ("layout/activity_episode_content_0".equals(tag)) {
          return new ActivityEpisodeContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_episode_content is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAVORITE: {
        if ("layout/activity_favorite_0".equals(tag)) {
          return new ActivityFavoriteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_favorite is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINDEX: {
        if ("layout/activity_index_0".equals(tag)) {
          return new ActivityIndexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_index is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLEADERCAMPUSLOGIN: {
        if ("layout/activity_leader_campus_login_0".equals(tag)) {
          return new ActivityLeaderCampusLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_leader_campus_login is invalid. Received: " + tag);
      }
      // equals compares whole strings, so "layout/activity_login_0" never matches
      // "layout/activity_leader_campus_login_0" from the case above, even though both end the same
      // way.
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          return new ActivityLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEMBERINFOR: {
        if ("layout/activity_member_infor_0".equals(tag)) {
          return new ActivityMemberInforBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_member_infor is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEMBERSUBINFO: {
        if ("layout/activity_member_sub_info_0".equals(tag)) {
          return new ActivityMemberSubInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_member_sub_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPUSHHINT: {
        if ("layout/activity_push_hint_0".equals(tag)) {
          return new ActivityPushHintBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_push_hint is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTER: {
        if ("layout/activity_register_0".equals(tag)) {
          return new ActivityRegisterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTERSUCCESS: {
        if ("layout/activity_register_success_0".equals(tag)) {
          return new ActivityRegisterSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register_success is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSENDVERIFICATIONMAIL: {
        if ("layout/activity_send_verification_mail_0".equals(tag)) {
          return new ActivitySendVerificationMailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_send_verification_mail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSERVICEQUESTIONNAIRE: {
        if ("layout/activity_service_questionnaire_0".equals(tag)) {
          return new ActivityServiceQuestionnaireBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_service_questionnaire is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBCHANNELSGUIDE: {
        if ("layout/activity_sub_channels_guide_0".equals(tag)) {
          return new ActivitySubChannelsGuideBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sub_channels_guide is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBNEWSLETTERS: {
        if ("layout/activity_sub_newsletters_0".equals(tag)) {
          return new ActivitySubNewslettersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sub_newsletters is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBACRIBEANIM: {
        if ("layout/activity_subacribe_anim_0".equals(tag)) {
          return new ActivitySubacribeAnimBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subacribe_anim is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBSCRIPTIONWEB: {
        if ("layout/activity_subscription_web_0".equals(tag)) {
          return new ActivitySubscriptionWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subscription_web is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTTSQUESTIONNAIRE: {
        if ("layout/activity_tts_questionnaire_0".equals(tag)) {
          return new ActivityTtsQuestionnaireBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tts_questionnaire is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTTSQUESTIONNAIREARTICLESELECTOR: {
        if ("layout/activity_tts_questionnaire_article_selector_0".equals(tag)) {
          return new ActivityTtsQuestionnaireArticleSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_tts_questionnaire_article_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUPDATENEWSLETTER: {
        if ("layout/activity_update_news_letter_0".equals(tag)) {
          return new ActivityUpdateNewsLetterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_news_letter is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUPDATESUBCHANNEL: {
        if ("layout/activity_update_sub_channel_0".equals(tag)) {
          return new ActivityUpdateSubChannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_update_sub_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEBUPLOADFILE: {
        if ("layout/activity_web_upload_file_0".equals(tag)) {
          return new ActivityWebUploadFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_upload_file is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWELCOMEGIF: {
        if ("layout/activity_welcomegif_0".equals(tag)) {
          return new ActivityWelcomegifBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_welcomegif is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYYOUTUBE: {
        if ("layout/activity_you_tube_0".equals(tag)) {
          return new ActivityYouTubeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_you_tube is invalid. Received: " + tag);
      }
      case  LAYOUT_AUDIOCONTENT: {
        // Layout names without an activity_ prefix follow the same rule. audio_content becomes
        // "layout/audio_content_0", and its local id is 33.
        if ("layout/audio_content_0".equals(tag)) {
          return new AudioContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for audio_content is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSUBCHANNELOPTIONS: {
        if ("layout/dialog_sub_channel_options_0".equals(tag)) {
          return new DialogSubChannelOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sub_channel_options is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWEB: {
        if ("layout/dialog_web_0".equals(tag)) {
          return new DialogWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_web is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFOCUS: {
        if ("layout/fragment_focus_0".equals(tag)) {
          return new FragmentFocusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_focus is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHIGHLIGHTCAROUSEL: {
        if ("layout/fragment_high_light_carousel_0".equals(tag)) {
          return new FragmentHighLightCarouselBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_high_light_carousel is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSUBCHANNELSELECT: {
        if ("layout/fragment_sub_channel_select_0".equals(tag)) {
          return new FragmentSubChannelSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sub_channel_select is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFOCUSRECOMMANDHOT: {
        if ("layout/item_focus_recommand_hot_0".equals(tag)) {
          return new ItemFocusRecommandHotBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_focus_recommand_hot is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFOCUSRECOMMANDNEWS: {
        if ("layout/item_focus_recommand_news_0".equals(tag)) {
          return new ItemFocusRecommandNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_focus_recommand_news is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLAYOUTHIGHTLIGH: {
        if ("layout/item_layout_hight_ligh_0".equals(tag)) {
          return new ItemLayoutHightLighBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_layout_hight_ligh is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLAYOUTHIGHTLIGHCAROUSEL: {
        if ("layout/item_layout_hight_ligh_carousel_0".equals(tag)) {
          return new ItemLayoutHightLighCarouselBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_layout_hight_ligh_carousel is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLAYOUTHIGHTLIGHNEWS: {
        if ("layout/item_layout_hight_ligh_news_0".equals(tag)) {
          return new ItemLayoutHightLighNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_layout_hight_ligh_news is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLAYOUTMEMBERPODCAST: {
        if ("layout/item_layout_member_podcast_0".equals(tag)) {
          return new ItemLayoutMemberPodcastBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_layout_member_podcast is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMQUESTIONNAIRECATEGORY: {
        if ("layout/item_questionnaire_category_0".equals(tag)) {
          return new ItemQuestionnaireCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_questionnaire_category is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSUBCHANNEL: {
        if ("layout/item_sub_channel_0".equals(tag)) {
          return new ItemSubChannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sub_channel is invalid. Received: " + tag);
      }
      // The layout name already ends in _2, so the tag is "layout/item_sub_channel_2_0". The _0
      // suffix is appended to every name in the same way, whatever the name ends with.
      case  LAYOUT_ITEMSUBCHANNEL2: {
        if ("layout/item_sub_channel_2_0".equals(tag)) {
          return new ItemSubChannel2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sub_channel_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTTSQUESTIONNAIRESELECTOR: {
        if ("layout/item_tts_questionnaire_selector_0".equals(tag)) {
          return new ItemTtsQuestionnaireSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_tts_questionnaire_selector is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMUPDATESUBCHANNEL: {
        if ("layout/item_update_subchannel_0".equals(tag)) {
          return new ItemUpdateSubchannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_update_subchannel is invalid. Received: " + tag);
      }
      // Local id 50 is the last case this helper can receive. Ids 51 to 53 are routed to
      // internalGetViewDataBinding1 instead.
      case  LAYOUT_LAYOUTCHANNELCOMBINE: {
        if ("layout/layout_channel_combine_0".equals(tag)) {
          return new LayoutChannelCombineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_channel_combine is invalid. Received: " + tag);
      }
    }
    // Each id from 1 to 50 has a case above, and getDataBinder sends only those ids here. Only a
    // direct call with some other id returns null at this point.
    return null;
  }

  /**
   * Serves local ids 51 to 53, the ids left over after the split into groups of 50. The tag rules
   * are the same as in internalGetViewDataBinding0: the exact "layout/<name>_0" string or an
   * IllegalArgumentException.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      // Local id 51 comes here because (51 - 1) / 50 = 1.
      case  LAYOUT_LAYOUTCHANNELCOMBINECONTENT: {
        if ("layout/layout_channel_combine_content_0".equals(tag)) {
          return new LayoutChannelCombineContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_channel_combine_content is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTHIGHLIGHTSUBSCRIPBE: {
        if ("layout/layout_highlight_subscripbe_0".equals(tag)) {
          return new LayoutHighlightSubscripbeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_highlight_subscripbe is invalid. Received: " + tag);
      }
      // Local id 53 is the last one. A 54th layout would also be routed here, since (54 - 1) / 50
      // = 1, and would need its own case to avoid the null return below.
      case  LAYOUT_LAYOUTIMAGEVIEWER: {
        if ("layout/layout_image_viewer_0".equals(tag)) {
          return new LayoutImageViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_image_viewer is invalid. Received: " + tag);
      }
    }
    // getDataBinder routes ids 51 to 53 here, and each has a case above. Ids 1 to 50 could reach
    // this line only by a direct call.
    return null;
  }

  /**
   * Single-view overload. It converts the R.layout id to a local id, requires a tag on the view,
   * and hands off to the helper for the id's group of 50. The helper then either returns the
   * binding or throws on a mismatched tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Resource ids that were never registered give 0 and skip straight to returning null. A layout
    // without data binding is therefore not an error here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked for null here, so the helpers only ever compare non-null tags, and
      // their exception messages always show a real value.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50 per lookup method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked through: activity_album has local id 1, and (1 - 1) / 50 = 0 selects helper 0.
      // layout_image_viewer has id 53, and (53 - 1) / 50 = 1 selects helper 1. Integer division
      // makes 50 the last id of group 0.
      switch(methodIndex) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Unknown layout ids end here. With local ids capped at 53, methodIndex can only be 0 or 1, so
    // a registered id never reaches this line.
    return null;
  }

  /**
   * Holder class. Its static map is built only on first access, which happens in getLayoutId, so
   * the string table is not created until a non-null tag is looked up.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the full tag strings that the helper switches also test. Values are the R.layout
     * ids those tags identify.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // The key format is "layout/" + layout file name + "_0", the same literal each helper case
      // compares against. A tag changed here but not in its case, or the other way round, makes
      // getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_album_0", R.layout.activity_album);
      sKeys.put("layout/activity_article_content_0", R.layout.activity_article_content);
      sKeys.put("layout/activity_article_content_single_0", R.layout.activity_article_content_single);
      sKeys.put("layout/activity_banner_episode_0", R.layout.activity_banner_episode);
      sKeys.put("layout/activity_cancel_sub_result_0", R.layout.activity_cancel_sub_result);
      sKeys.put("layout/activity_cancel_way_0", R.layout.activity_cancel_way);
      sKeys.put("layout/activity_channel_list_0", R.layout.activity_channel_list);
      sKeys.put("layout/activity_economic_forecast_web_0", R.layout.activity_economic_forecast_web);
      sKeys.put("layout/activity_emal_verification_0", R.layout.activity_emal_verification);
      sKeys.put("layout/activity_episode_content_0", R.layout.activity_episode_content);
      sKeys.put("layout/activity_favorite_0", R.layout.activity_favorite);
      sKeys.put("layout/activity_index_0", R.layout.activity_index);
      sKeys.put("layout/activity_leader_campus_login_0", R.layout.activity_leader_campus_login);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_member_infor_0", R.layout.activity_member_infor);
      sKeys.put("layout/activity_member_sub_info_0", R.layout.activity_member_sub_info);
      sKeys.put("layout/activity_push_hint_0", R.layout.activity_push_hint);
      sKeys.put("layout/activity_register_0", R.layout.activity_register);
      sKeys.put("layout/activity_register_success_0", R.layout.activity_register_success);
      sKeys.put("layout/activity_send_verification_mail_0", R.layout.activity_send_verification_mail);
      sKeys.put("layout/activity_service_questionnaire_0", R.layout.activity_service_questionnaire);
      sKeys.put("layout/activity_sub_channels_guide_0", R.layout.activity_sub_channels_guide);
      sKeys.put("layout/activity_sub_newsletters_0", R.layout.activity_sub_newsletters);
      sKeys.put("layout/activity_subacribe_anim_0", R.layout.activity_subacribe_anim);
      sKeys.put("layout/activity_subscription_web_0", R.layout.activity_subscription_web);
      sKeys.put("layout/activity_tts_questionnaire_0", R.layout.activity_tts_questionnaire);
      sKeys.put("layout/activity_tts_questionnaire_article_selector_0", R.layout.activity_tts_questionnaire_article_selector);
      sKeys.put("layout/activity_update_news_letter_0", R.layout.activity_update_news_letter);
      sKeys.put("layout/activity_update_sub_channel_0", R.layout.activity_update_sub_channel);
      sKeys.put("layout/activity_web_upload_file_0", R.layout.activity_web_upload_file);
      sKeys.put("layout/activity_welcomegif_0", R.layout.activity_welcomegif);
      sKeys.put("layout/activity_you_tube_0", R.layout.activity_you_tube);
      sKeys.put("layout/audio_content_0", R.layout.audio_content);
      sKeys.put("layout/dialog_sub_channel_options_0", R.layout.dialog_sub_channel_options);
      sKeys.put("layout/dialog_web_0", R.layout.dialog_web);
      sKeys.put("layout/fragment_focus_0", R.layout.fragment_focus);
      sKeys.put("layout/fragment_high_light_carousel_0", R.layout.fragment_high_light_carousel);
      sKeys.put("layout/fragment_sub_channel_select_0", R.layout.fragment_sub_channel_select);
      sKeys.put("layout/item_focus_recommand_hot_0", R.layout.item_focus_recommand_hot);
      sKeys.put("layout/item_focus_recommand_news_0", R.layout.item_focus_recommand_news);
      sKeys.put("layout/item_layout_hight_ligh_0", R.layout.item_layout_hight_ligh);
      sKeys.put("layout/item_layout_hight_ligh_carousel_0", R.layout.item_layout_hight_ligh_carousel);
      sKeys.put("layout/item_layout_hight_ligh_news_0", R.layout.item_layout_hight_ligh_news);
      sKeys.put("layout/item_layout_member_podcast_0", R.layout.item_layout_member_podcast);
      sKeys.put("layout/item_questionnaire_category_0", R.layout.item_questionnaire_category);
      sKeys.put("layout/item_sub_channel_0", R.layout.item_sub_channel);
      sKeys.put("layout/item_sub_channel_2_0", R.layout.item_sub_channel_2);
      sKeys.put("layout/item_tts_questionnaire_selector_0", R.layout.item_tts_questionnaire_selector);
      sKeys.put("layout/item_update_subchannel_0", R.layout.item_update_subchannel);
      sKeys.put("layout/layout_channel_combine_0", R.layout.layout_channel_combine);
      sKeys.put("layout/layout_channel_combine_content_0", R.layout.layout_channel_combine_content);
      sKeys.put("layout/layout_highlight_subscripbe_0", R.layout.layout_highlight_subscripbe);
      // This is the last of 53 entries. The set of tags mirrors INTERNAL_LAYOUT_ID_LOOKUP, so each
      // registered layout can be found both by resource id and by tag.
      sKeys.put("layout/layout_image_viewer_0", R.layout.layout_image_viewer);
    }
  }

  /**
   * Holder for BR id names. It is initialized on the first convertBrIdToString call, not when
   * DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Sized for exactly the two entries put in below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Keys are the literal ints 0 and 1, so convertBrIdToString(0) finds this entry and returns
      // "_all".
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }
}
