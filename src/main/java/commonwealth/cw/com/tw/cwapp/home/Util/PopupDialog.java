/*
 * Shows one of many popup panels held in a single inflated layout, chosen by the "popType" string
 * stored in the fragment arguments. The static factories pack popType plus any extra values into a
 * Bundle. onViewCreated reads that Bundle, looks up every panel, makes the matching one visible
 * and binds its buttons to caller-supplied listener fields. Callers set those fields through the
 * fluent or plain setters, and several handlers call their listener without a null check, so the
 * matching setter has to run before the user can tap. Every dismissal goes through the onDismiss
 * override, where an optional OnDismissListener takes the place of the default handling.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticlePopupWordingData;
import commonwealth.cw.com.tw.cwapp.Responses.data.SubChannelsItem;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseDialogFragment;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class PopupDialog extends BaseDialogFragment {

    public static final String TAG = "PopupDialog";

    /**
     * Panels looked up by id in onViewCreated. The "free", "register" and "logout" branches hide
     * each other's panels explicitly, while every other branch only shows its own panel and leaves
     * the rest at the visibility the layout gives them.
     */
    private View free_pop, register_success_pop, logout_pop, promoteSuccess_pop,
            firstOpenRegisterPop, secondOpenPop, darkModePop,
            loginBerforeSubscription, webSubscriptionSuccess, webSubscriptionWarning, onboardingLoginCancelPop, subChannelOptionsPop;
    /**
     * Chooses which panel onViewCreated shows. Every factory writes it under "popType", and it
     * must be non-null because each branch calls equals on it.
     */
    private String popType;
    /**
     * Copied from the "date" argument, which only the two-string factory sets. It is passed on to
     * setFirstOpenRegisterPop.
     */
    private String date;
    /**
     * Singleton store read for stored wording, login type, verify status, campaign end dates and
     * the first-open timestamp.
     */
    private LocalDataManger localDataManger;
    private Button more, promote_sub, promote_skip, join_now_promote_skip,
            next, logout_login, logout_cancle, free_cancel, free_join, register_success, login_and_register, cancel_btn;
    private TextView login, title, content, goRegister, goCancel, freeEndDate, promoteEndDate, join_now_promote_end_date, logout_pop2;
    private Context context;
    /**
     * Click target shared by the "free" and "darkModePop" panels; their handlers call it and then
     * dismiss.
     */
    private OnClickListener setOnClickListener;
    private OnDismissListener onDismissListener;
    private OnCheckClickListener onCheckClickListener;
    private OnCancelClickListener onCancelClickListener;
    private OnLoginBeforeSubscriptionDialogClickListener onLoginBeforeSubscriptionDialogClickListener;
    private OnSubscriptionSuccessDialogOnclickListener onSubscriptionSuccessDialogOnclickListener;
    private RegisterOnClickListener registerOnClickListener;
    private LogOutOnClickListener logOutOnClickListener;
    private FreeForHrOnClickListener freeForHrOnClickListener;
    private ForPromoteOnClickListener forPromoteOnClickListener;
    private ForPromoteSuccessOnClickListener forPromoteSuccessOnClickListener;
    private ForJoinNowPromoteOnClickListener forJoinNowPromoteOnClickListener;
    private RegistrationOnClickListener registrationOnClickListener;
    private SecondOpenPopOnClickListener secondOpenPopOnClickListener;
    private TtsForGeneralOnClickListener ttsForGeneralOnClickListener;
    private SubOnlyOnClickListener subOnlyOnClickListener;
    private LoginSuccessOnClickListener loginSuccessOnClickListener;
    private GiftArticleOnClickListener giftArticleOnClickListener;
    private GiftArticleFinishOnClickListener giftArticleFinishOnClickListener;
    private GeneralGiftArticleOnClickListener generalGiftArticleOnClickListener;
    private NewArticleShareOnClickListener newArticleShareOnClickListener;
    private OnSubChannelOptionsPopupClickListener onSubChannelOptionsClickListener;
    private OnOnboardingCancelLoginCLickListener onOnboardingCancelLoginCLickListener;
    private String from;
    private View free_for_hr_pop, promote_pop, joinNowPromote_pop, new_share_pop;
    private View dialogForSubOnly, giftArticle, giftArticleFinish, generalGiftArticle;
    private View dialogLoginSuccess;
    private View ttsForGeneralPop, dialogArticleUnlock, dialogAddFavoriteSuccess;
    private ImageView promoteImg, join_now_promote_img;
    /**
     * Body text for the "giftArticle" and "generalGiftArticle" panels. onViewCreated overwrites
     * the empty default with the "content" argument, which is null when the dialog was not built
     * by giftArticleDialog.
     */
    private String txt = "";

    /**
     * Public no-argument constructor so the fragment framework can recreate the dialog. All state
     * travels in the arguments Bundle instead of constructor parameters.
     */
    public PopupDialog() {
    }

    /**
     * Builds a dialog for a popType that needs no extra arguments.
     */
    public static PopupDialog newInstanceDialog(String popType){
        PopupDialog popupDialog = new PopupDialog();
        Bundle args = new Bundle();
        args.putString("popType", popType);
        popupDialog.setArguments(args);
        return popupDialog;
    }

    /**
     * Also stores firstOpenDate under "date", which onViewCreated copies into the date field for
     * the "firstOpenPop" panel.
     */
    public static PopupDialog newInstanceDialog(String popType, String firstOpenDate){
        PopupDialog popupDialog = new PopupDialog();
        Bundle args = new Bundle();
        args.putString("popType", popType);
        args.putString("date", firstOpenDate);
        popupDialog.setArguments(args);
        return popupDialog;
    }


    /**
     * Writes popType into the caller's own Bundle and attaches that same object, so the caller's
     * Bundle is modified. The "webSubscriptionWarning" keys (title, subTitle, checkText, exitText)
     * and the "subChannelOptionsPop" keys (subChannels, subChannelIds) are not set by the other
     * factories, so those types are built here.
     */
    public static PopupDialog newInstanceDialog(String popType, Bundle args){
        args.putString("popType", popType);
        PopupDialog popupDialog = new PopupDialog();
        popupDialog.setArguments(args);
        return popupDialog;
    }

    /**
     * Stores the text that the gift-article panels show under "content", where onViewCreated
     * copies it into txt.
     */
    public static PopupDialog giftArticleDialog(String popType,String content){
        PopupDialog popupDialog = new PopupDialog();
        Bundle args = new Bundle();
        args.putString("popType", popType);
        args.putString("content", content);
        popupDialog.setArguments(args);
        return popupDialog;
    }

    /**
     * When set, onDismiss calls only this listener and skips the DialogFragment default.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener){
        this.onDismissListener = onDismissListener;
    }

    /**
     * Each fluent setter stores one listener and returns this, so it can be chained after a
     * factory call before show. Handlers read the field when clicked, so setting it any time
     * before the tap is enough.
     */
    public PopupDialog setListener(OnClickListener onClickListener){
        this.setOnClickListener = onClickListener;
        return this;
    }

    public PopupDialog setRegisterListener(RegisterOnClickListener registerOnClickListener){
        this.registerOnClickListener = registerOnClickListener;
        return this;
    }

    public PopupDialog setLogOutListener(LogOutOnClickListener logOutOnClickListener){
        this.logOutOnClickListener = logOutOnClickListener;
        return this;
    }

    public PopupDialog setFreeForHrListener(FreeForHrOnClickListener freeForHrOnClickListener){
        this.freeForHrOnClickListener = freeForHrOnClickListener;
        return this;
    }

    public PopupDialog setForPromoteListener(ForPromoteOnClickListener forPromoteOnClickListener){
        this.forPromoteOnClickListener = forPromoteOnClickListener;
        return this;
    }

    public PopupDialog setForPromoteSuccessListener(ForPromoteSuccessOnClickListener forPromoteSuccessOnClickListener){
        this.forPromoteSuccessOnClickListener = forPromoteSuccessOnClickListener;
        return this;
    }

    public PopupDialog setForJoinNowPromoteListener(ForJoinNowPromoteOnClickListener forJoinNowPromoteOnClickListener){
        this.forJoinNowPromoteOnClickListener = forJoinNowPromoteOnClickListener;
        return this;
    }

    public PopupDialog setRegistrationOnClickListener(RegistrationOnClickListener registrationOnClickListener){
        this.registrationOnClickListener = registrationOnClickListener;
        return this;
    }

    public PopupDialog setSecondOpenPopOnClickListener(SecondOpenPopOnClickListener secondOpenPopOnClickListener){
        this.secondOpenPopOnClickListener = secondOpenPopOnClickListener;
        return this;
    }

    public PopupDialog setTtsForGeneralOnClickListener(TtsForGeneralOnClickListener ttsForGeneralOnClickListener){
        this.ttsForGeneralOnClickListener = ttsForGeneralOnClickListener;
        return this;
    }

    public PopupDialog setSubOnlyOnClickListener(SubOnlyOnClickListener subOnlyOnClickListener){
        this.subOnlyOnClickListener = subOnlyOnClickListener;
        return this;
    }

    public PopupDialog setLoginSuccessOnClickListener(LoginSuccessOnClickListener loginSuccessOnClickListener){
        this.loginSuccessOnClickListener = loginSuccessOnClickListener;
        return this;
    }

    public PopupDialog setGiftArticleOnClickListener(GiftArticleOnClickListener giftArticleOnClickListener){
        this.giftArticleOnClickListener = giftArticleOnClickListener;
        return this;
    }

    public PopupDialog setGiftArticleFinishOnClickListener(GiftArticleFinishOnClickListener giftArticleFinishOnClickListener){
        this.giftArticleFinishOnClickListener = giftArticleFinishOnClickListener;
        return this;
    }

    public PopupDialog setGeneralGiftArticleOnClickListener(GeneralGiftArticleOnClickListener generalGiftArticleOnClickListener){
        this.generalGiftArticleOnClickListener = generalGiftArticleOnClickListener;
        return this;
    }

    /**
     * Same fluent pattern as the set-prefixed methods, even though the name lacks "set"; it feeds
     * the "new_share_pop" try button.
     */
    public PopupDialog newArticleShareOnClickListener(NewArticleShareOnClickListener newArticleShareOnClickListener){
        this.newArticleShareOnClickListener = newArticleShareOnClickListener;
        return this;
    }

    /**
     * Only delegates; the panel setup happens in onViewCreated once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // One layout holds every panel. attachToRoot is false because the dialog fragment attaches
        // the view itself.
        View view = inflater.inflate(R.layout.dialog_fragment_temp,container,false);
        // Clears the window background so only the panel's own drawing shows, and drops the title
        // bar. requestFeature only works before the dialog's content view is set, which happens
        // after onCreateView returns.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null, which every factory guarantees. Keys a factory did not
        // write come back as null, so date, from and txt are null for most popTypes.
        popType = getArguments().getString("popType");
        date = getArguments().getString("date");
        from = getArguments().getString("from");
        txt = getArguments().getString("content");

        localDataManger = LocalDataManger.getInstance(getContext());
        // All panels are looked up whichever popType is shown, so each branch below can use its
        // field directly.
        free_pop = view.findViewById(R.id.free_pop);
        register_success_pop = view.findViewById(R.id.register_success_pop);
        logout_pop = view.findViewById(R.id.logout_pop);
        free_for_hr_pop = view.findViewById(R.id.customer_dialog1_pop);
        promote_pop = view.findViewById(R.id.customer_dialog2_pop);
        joinNowPromote_pop = view.findViewById(R.id.customer_dialog4_pop);
        firstOpenRegisterPop = view.findViewById(R.id.customer_dialog5_pop);
        secondOpenPop = view.findViewById(R.id.customer_dialog6_pop);
        darkModePop = view.findViewById(R.id.customer_dialog7_pop);
        loginBerforeSubscription = view.findViewById(R.id.dialog_login_before_subscription);
        webSubscriptionSuccess = view.findViewById(R.id.dialog_web_subscription_success);
        webSubscriptionWarning = view.findViewById(R.id.dialog_web_subscription_warning);
        dialogArticleUnlock = view.findViewById(R.id.dialog_article_unlock);
        dialogAddFavoriteSuccess = view.findViewById(R.id.dialog_add_favorite_success);
        ttsForGeneralPop = view.findViewById(R.id.customer_dialog8_pop);

        dialogForSubOnly = view.findViewById(R.id.dialog_sub_only);
        dialogLoginSuccess = view.findViewById(R.id.dialog_login_success);
        giftArticle = view.findViewById(R.id.gift_article_pop);
        giftArticleFinish = view.findViewById(R.id.gift_article_finish_pop);
        generalGiftArticle = view.findViewById(R.id.general_gift_article_pop);

        onboardingLoginCancelPop = view.findViewById(R.id.onboarding_login_cancel_pop);

        subChannelOptionsPop = view.findViewById(R.id.sub_channel_options_pop);

        ttsForGeneralPop = view.findViewById(R.id.customer_dialog8_pop);
        dialogForSubOnly = view.findViewById(R.id.dialog_sub_only);
        dialogLoginSuccess = view.findViewById(R.id.dialog_login_success);
        giftArticle = view.findViewById(R.id.gift_article_pop);
        giftArticleFinish = view.findViewById(R.id.gift_article_finish_pop);
        generalGiftArticle = view.findViewById(R.id.general_gift_article_pop);

        new_share_pop = view.findViewById(R.id.new_share_pop);

        // The branches are independent ifs, but every literal is distinct, so at most one runs. A
        // popType matching none shows no panel from these branches.
        if(this.popType.equals("free")){
            free_pop.setVisibility(View.VISIBLE);
            register_success_pop.setVisibility(View.GONE);
            logout_pop.setVisibility(View.GONE);
            nextAndmore(free_pop);
        }

        if(this.popType.equals("register")){
            free_pop.setVisibility(View.GONE);
            register_success_pop.setVisibility(View.VISIBLE);
            logout_pop.setVisibility(View.GONE);
            registerPop(register_success_pop);
        }

        if(this.popType.equals("logout")){
            free_pop.setVisibility(View.GONE);
            register_success_pop.setVisibility(View.GONE);
            logout_pop.setVisibility(View.VISIBLE);
            logoutPop(logout_pop);
        }

        if(this.popType.equals("freeForHrPop")){
            free_for_hr_pop.setVisibility(View.VISIBLE);
            freeForHrPop(this.free_for_hr_pop);
        }

        if(this.popType.equals("forPromotePop")){
            promote_pop.setVisibility(View.VISIBLE);
            forPromotePop(promote_pop);
        }

        if(this.popType.equals("forJoinNowPromotePop")){
            joinNowPromote_pop.setVisibility(View.VISIBLE);
            forJoinNowPromotePop(joinNowPromote_pop);
        }

        if(this.popType.equals("firstOpenPop")){
            firstOpenRegisterPop.setVisibility(View.VISIBLE);
            setFirstOpenRegisterPop(firstOpenRegisterPop,date);
        }

        if(this.popType.equals("secondOpen")) {
            secondOpenPop.setVisibility(View.VISIBLE);
            setSecondOpenPopShow(secondOpenPop);
        }

        if(this.popType.equals("darkModePop")) {
            darkModePop.setVisibility(View.VISIBLE);
            setdarkModePopShow(darkModePop);
        }

        if (this.popType.equals("ttsForGeneralPop")){
            ttsForGeneralPop.setVisibility(View.VISIBLE);
            setTtsForGeneralPop(ttsForGeneralPop);
        }

        if (this.popType.equals("loginBeforeSubscription")) {
            loginBerforeSubscription.setVisibility(View.VISIBLE);
            initLoginBeforeSubscriptionDialog(this.loginBerforeSubscription);
        }

        if (this.popType.equals("webSubscriptionSuccess")) {
            webSubscriptionSuccess.setVisibility(View.VISIBLE);
            initWebSubscriptionSuccessDialog(this.webSubscriptionSuccess);
        }

        if (this.popType.equals("webSubscriptionWarning")) {
            webSubscriptionWarning.setVisibility(View.VISIBLE);
            // A key that is absent yields null, and that null is passed straight to setText on the
            // warning panel.
            String title = getArguments().getString("title", null);
            String subTitle = getArguments().getString("subTitle", null);
            String checkText = getArguments().getString("checkText", null);
            String exitText = getArguments().getString("exitText", null);
            initSubscriptionWarningDialog(webSubscriptionWarning, title, subTitle, checkText, exitText);
        }

        if (this.popType.equals("addFavoriteArticleSuccess")) {
            dialogAddFavoriteSuccess.setVisibility(View.VISIBLE);
            // This panel and the unlock panel below only have a confirm button that closes the
            // dialog, so no listener is needed.
            dialogAddFavoriteSuccess.findViewById(R.id.bt_commit).setOnClickListener(v -> dismiss());
        }

        if(popType.equals("articleUnlock")){
            dialogArticleUnlock.setVisibility(View.VISIBLE);
            dialogArticleUnlock.findViewById(R.id.bt_commit).setOnClickListener(v -> dismiss());
        }

        if (this.popType.equals("subonly")){
            this.dialogForSubOnly.setVisibility(View.VISIBLE);
            setPodCastOnlyForSub(dialogForSubOnly);
        }

        if(this.popType.equals("loginSuccess")){
            // Tapping outside is disabled so the user has to choose one of the two actions.
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }
            dialogLoginSuccess.setVisibility(View.VISIBLE);

            final TextView tvMessage = dialogLoginSuccess.findViewById(R.id.tv_message);
            // Verify status 1 or 3 gets the long welcome text and a visible rule link. Any other
            // status gets the short text, and the link is made INVISIBLE, so it still keeps its
            // space in the layout.
            if(localDataManger.getVerifyStatus() == 3 || localDataManger.getVerifyStatus() == 1){
                tvMessage.setText("歡迎登入示範傳媒，您可以使用此示範傳媒群帳號，盡情享受示範傳媒App的會員專屬服務。");
                dialogLoginSuccess.findViewById(R.id.tv_to_rule).setVisibility(View.VISIBLE);
            }else{
                tvMessage.setText("歡迎登入示範傳媒群會員");
                dialogLoginSuccess.findViewById(R.id.tv_to_rule).setVisibility(View.INVISIBLE);
            }
            // loginSuccessOnClickListener is called without a null check, so
            // setLoginSuccessOnClickListener must be called before these links are tapped. Neither
            // link dismisses the dialog.
            dialogLoginSuccess.findViewById(R.id.tv_to_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginSuccessOnClickListener.loginSuccess();
                }
            });
            dialogLoginSuccess.findViewById(R.id.tv_to_rule).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginSuccessOnClickListener.to_rule();
                }
            });
        }

        if(this.popType.equals("giftArticle")){
            // The gift and share panels allow dismissal by tapping outside, unlike most other
            // panels, which turn it off.
            if(getDialog() != null){
                getDialog().setCanceledOnTouchOutside(true);
            }
            giftArticle.setVisibility(View.VISIBLE);
            TextView content = giftArticle.findViewById(R.id.content);
            TextView gift_article = giftArticle.findViewById(R.id.gift_article);
            TextView gift_article_more = giftArticle.findViewById(R.id.gift_article_more);

            // Shows txt from the "content" argument. A dialog not built through giftArticleDialog
            // passes null here.
            content.setText(txt);

            // Both actions only forward to giftArticleOnClickListener; closing is left to the
            // listener's owner.
            gift_article.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftArticleOnClickListener.gift_article();
                }
            });

            gift_article_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftArticleOnClickListener.gift_article_more();
                }
            });
        }

        if(this.popType.equals("giftArticleFinish")){
            if(getDialog() != null){
                getDialog().setCanceledOnTouchOutside(true);
            }
            giftArticleFinish.setVisibility(View.VISIBLE);
            TextView skip = giftArticleFinish.findViewById(R.id.skip);

            // Forwards to giftArticleFinishOnClickListener without dismissing, so the owner
            // decides whether to close.
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftArticleFinishOnClickListener.skip();
                }
            });

        }

        if(this.popType.equals("generalGiftArticle")){
            if(getDialog() != null){
                getDialog().setCanceledOnTouchOutside(true);
            }
            generalGiftArticle.setVisibility(View.VISIBLE);
            TextView content = generalGiftArticle.findViewById(R.id.content);
            TextView to_sub = generalGiftArticle.findViewById(R.id.to_sub);
            TextView skip = generalGiftArticle.findViewById(R.id.skip);

            content.setText(txt);

            // Both buttons forward to generalGiftArticleOnClickListener and leave dismissal to it.
            to_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    generalGiftArticleOnClickListener.to_sub();
                }
            });

            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    generalGiftArticleOnClickListener.skip();
                }
            });
        }

        if(this.popType.equals("new_share_pop")){
            if(getDialog() != null){
                getDialog().setCanceledOnTouchOutside(true);
            }
            new_share_pop.setVisibility(View.VISIBLE);
            TextView content = new_share_pop.findViewById(R.id.try_share);
            // The try_share text acts as the only button and forwards to
            // newArticleShareOnClickListener without dismissing.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    newArticleShareOnClickListener.try_it();
                }
            });
        }

        if (this.popType.equals("onboarding")){
            // Outside taps are disabled so the onboarding login prompt closes only through a
            // button.
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }
            onboardingLoginCancelPop.setVisibility(View.VISIBLE);
            TextView toDo = onboardingLoginCancelPop.findViewById(R.id.tv_to_do);
            TextView toRule = onboardingLoginCancelPop.findViewById(R.id.tv_to_rule);

            // A view holds one click listener, so the assignment that follows replaces this one.
            // Tapping tv_to_rule therefore forwards to onOnboardingCancelLoginClick and does not
            // dismiss here.
            toRule.setOnClickListener(v -> {
                dismiss();
            });
            toRule.setOnClickListener(v -> {
                //第一次登入時彈窗取消
                if(onOnboardingCancelLoginCLickListener!=null){
                    onOnboardingCancelLoginCLickListener.onOnboardingCancelLoginClick(v);
                }
            });
            // tv_to_do maps to onCancelClick. Both callbacks are optional and guarded by a null
            // check.
            toDo.setOnClickListener(v -> {
                //第一次登入時彈窗取消
                if(onOnboardingCancelLoginCLickListener!=null){
                    onOnboardingCancelLoginCLickListener.onCancelClick(v);
                }
            });
        }

        if (this.popType.equals("subChannelOptionsPop")){
            if (getDialog() != null) {
                getDialog().setCanceledOnTouchOutside(false);
            }
            // Both lists must be present in the arguments: the logging loop iterates subChannels,
            // and the preselection calls contains on subChannelIds.
            ArrayList<SubChannelsItem> subChannels = getArguments().getParcelableArrayList("subChannels");
            ArrayList<String> subChannelIds = getArguments().getStringArrayList("subChannelIds");

            Timber.d("subChannels: =============================");
            for (SubChannelsItem subChannel : subChannels) {
                Timber.d("subChannel: "+subChannel.toString());
            }
            Timber.d("subChannels: =============================");

            subChannelOptionsPop.setVisibility(View.VISIBLE);
            TextView toDo = subChannelOptionsPop.findViewById(R.id.tv_to_do);
            TextView toRule = subChannelOptionsPop.findViewById(R.id.tv_to_rule);

            RecyclerView rvSubChannelOptions = subChannelOptionsPop.findViewById(R.id.rv_sub_channel_options);

            // Row direction with wrapping lays the options out as chips that flow onto new lines,
            // packed to the start.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            rvSubChannelOptions.setLayoutManager(flexboxLayoutManager);
            // The adapter gets the list first. Then each item whose id is in subChannelIds is
            // marked selected, and notifyDataSetChanged redraws them. Example: items a, b, c with
            // ids ["a","c"] start with a and c highlighted.
            SubChannelsAdapter subChannelsAdapter = new SubChannelsAdapter();
            rvSubChannelOptions.setAdapter(subChannelsAdapter);
            subChannelsAdapter.setSubChannels(subChannels);
            subChannelsAdapter.getSubChannels().forEach(subChannelsItem -> {
                if (subChannelIds.contains(subChannelsItem.getSubchannel_id())) {
                    subChannelsItem.setSelected(true);
                }
            });
            subChannelsAdapter.notifyDataSetChanged();
            subChannelsAdapter.setOnItemClickListener(new SubChannelsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, SubChannelsItem item) {
                    // Each tap flips one item's selection flag in place and redraws, so the
                    // adapter's items always hold the current choice that the commit button reads
                    // later.
                    item.setSelected(!item.getSelected());
                    subChannelsAdapter.notifyDataSetChanged();
                    //檢查是否有選項
                    ArrayList<SubChannelsItem> selectedSubChannels = new ArrayList<>();
                    for (SubChannelsItem subChannel : subChannelsAdapter.getSubChannels()) {
                        if (subChannel.getSelected()) {
                            selectedSubChannels.add(subChannel);
                        }
                    }
                }
            });

            // The commit button gathers the selected items in adapter order. For example, with a
            // and c toggled on it passes [a, c]. The dialog does not dismiss here; the listener
            // owner handles that. Nothing happens when no listener is registered.
            toDo.setOnClickListener(v -> {
                // 拿到點選後的選項
                if(onSubChannelOptionsClickListener !=null){
                    Timber.d("PopupDialog tvCommit clicked");
                    ArrayList<SubChannelsItem> selectedSubChannels = new ArrayList<>();
                    subChannelsAdapter.getSubChannels().forEach(subChannel -> {
                        if (subChannel.getSelected()) {
                            Timber.d("selected subChannel: "+subChannel.toString());
                            selectedSubChannels.add(subChannel);
                        }
                    });
                    onSubChannelOptionsClickListener.onSubChannelOptionsCommitClick(v, selectedSubChannels);
                }
            });
            toRule.setOnClickListener(v -> {
                if(onSubChannelOptionsClickListener !=null){
                    onSubChannelOptionsClickListener.onSubChannelOptionsCancelClick(v);
                }
            });
        }
    }

    /**
     * Needed only for the "subChannelOptionsPop" panel; its buttons do nothing until this is set.
     */
    public void setOnSubChannelOptionsPopupClickListener(OnSubChannelOptionsPopupClickListener onSubChannelOptionsClickListener) {
        this.onSubChannelOptionsClickListener = onSubChannelOptionsClickListener;
    }

    /**
     * Needed only for the "onboarding" panel. Both of its buttons check this field for null before
     * calling it.
     */
    public void setOnOnboardingCancelLoginCLickListener(OnOnboardingCancelLoginCLickListener onOnboardingCancelLoginCLickListener) {
        this.onOnboardingCancelLoginCLickListener = onOnboardingCancelLoginCLickListener;
    }

    /**
     * Fills the warning panel with caller-supplied title, subtitle and button texts. Each button
     * forwards to its optional listener, checked when the tap happens, and neither button
     * dismisses the dialog by itself.
     */
    private void initSubscriptionWarningDialog(View view, String title, String subTitle, String checkText, String exitText) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvSubtitle = view.findViewById(R.id.tv_subTitle);
        Button tvCheck = view.findViewById(R.id.bt_check);
        Button tvCancel = view.findViewById(R.id.bt_cancel);

        tvTitle.setText(title);
        tvSubtitle.setText(subTitle);
        tvCheck.setText(checkText);
        tvCancel.setText(exitText);
        tvCheck.setOnClickListener(v -> {
            if (onCheckClickListener != null) {
                onCheckClickListener.onClick(v);
            }
        });
        tvCancel.setOnClickListener(v -> {
            if (onCancelClickListener != null) {
                onCancelClickListener.onClick(v);
            }
        });
    }

    public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
        this.onCheckClickListener = onCheckClickListener;
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    /**
     * Login forwards to the optional listener and leaves the dialog open. Cancel closes the dialog
     * directly without telling any listener.
     */
    private void initLoginBeforeSubscriptionDialog(View view) {
        Button btLogin = view.findViewById(R.id.bt_login);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        btLogin.setOnClickListener(v -> {
            //使用者登入
            if (onLoginBeforeSubscriptionDialogClickListener != null) {
                onLoginBeforeSubscriptionDialogClickListener.onLoginClick(v);
            }
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * The confirm button only forwards to the optional listener; closing is up to the listener's
     * owner.
     */
    private void initWebSubscriptionSuccessDialog(View view) {
        Button tvSubmit = view.findViewById(R.id.register_success);
        tvSubmit.setOnClickListener(v -> {
            if (onSubscriptionSuccessDialogOnclickListener!=null) {
                onSubscriptionSuccessDialogOnclickListener.onSubmitClick(v);
            }
        });
    }

    /**
     * Callback for the login button of the "loginBeforeSubscription" panel.
     */
    public interface OnLoginBeforeSubscriptionDialogClickListener {
        void onLoginClick(View view);
    }

    public void setOnLoginBeforeSubscriptionDialogClickListener(OnLoginBeforeSubscriptionDialogClickListener onLoginBeforeSubscriptionDialogClickListener) {
        this.onLoginBeforeSubscriptionDialogClickListener = onLoginBeforeSubscriptionDialogClickListener;
    }

    /**
     * Callback for the confirm button of the "webSubscriptionSuccess" panel.
     */
    public interface OnSubscriptionSuccessDialogOnclickListener {
        void onSubmitClick(View view);
    }

    public void setOnSubscriptionSuccessDialogOnclickListener(OnSubscriptionSuccessDialogOnclickListener onSubscriptionSuccessDialogOnclickListener) {
        this.onSubscriptionSuccessDialogOnclickListener = onSubscriptionSuccessDialogOnclickListener;
    }

    /**
     * Called by the "register" panel's confirm button, after which the dialog dismisses itself.
     */
    public interface RegisterOnClickListener{
        void onRegisterSuccessClick();
    }

    /**
     * "logout" panel: onLogOutClick for the login button and onLogOutCancleClick for cancel. The
     * dialog dismisses after either.
     */
    public interface LogOutOnClickListener{
        void onLogOutClick();
        void onLogOutCancleClick();
    }

    /**
     * "freeForHrPop" panel: the join action leaves the dialog open, while cancel dismisses it
     * after the callback.
     */
    public interface FreeForHrOnClickListener{
        void freeForHrJoinNow();
        void freeForHrCancel();
    }

    /**
     * "forPromotePop" panel: subscribe leaves the dialog open, while skip dismisses it after the
     * callback.
     */
    public interface ForPromoteOnClickListener{
        void forPromoteSub();
        void forPromoteSkip();
    }

    /**
     * Skip callback used by forPromoteSuccessPop, which dismisses after calling it.
     */
    public interface ForPromoteSuccessOnClickListener{
        void forPromoteSuccessSkip();
    }

    /**
     * Skip callback of the "forJoinNowPromotePop" panel, followed by a dismiss.
     */
    public interface ForJoinNowPromoteOnClickListener{
        void forJoinNowPromoteSkip();
    }

    /**
     * The three buttons of the "firstOpenPop" panel: login, register and skip. None of them
     * dismisses, so the owner closes the dialog.
     */
    public interface RegistrationOnClickListener{
        void subscriberLogin();
        void registrationPopSub();
        void registrationPopSkip();
    }

    /**
     * Register and cancel of the "secondOpen" panel. Neither dismisses.
     */
    public interface SecondOpenPopOnClickListener{
        void secondOpenPopGoRegister();
        void secondOpenPopCancel();
    }

    /**
     * Buttons of the "ttsForGeneralPop" panel. Both are null-checked and neither dismisses.
     */
    public interface TtsForGeneralOnClickListener{
        void loginAndRegister();
        void cancel();
    }

    /**
     * Buttons of the "subonly" panel. Both are null-checked, and the dialog dismisses after either
     * one.
     */
    public interface SubOnlyOnClickListener{
        void todo();
        void cancel();
    }

    /**
     * Links of the "loginSuccess" panel, called without a null check.
     */
    public interface LoginSuccessOnClickListener{
        void loginSuccess();
        void to_rule();
    }

    /**
     * Share and "more" actions of the "giftArticle" panel.
     */
    public interface GiftArticleOnClickListener{
        void gift_article();
        void gift_article_more();
    }

    /**
     * Skip action of the "giftArticleFinish" panel.
     */
    public interface GiftArticleFinishOnClickListener{
        void skip();
    }

    /**
     * Subscribe and skip actions of the "generalGiftArticle" panel.
     */
    public interface GeneralGiftArticleOnClickListener{
        void to_sub();
        void skip();
    }

    /**
     * Try action of the "new_share_pop" panel.
     */
    public interface NewArticleShareOnClickListener{
        void try_it();
    }

    /**
     * When registered, this takes the place of the DialogFragment default in onDismiss.
     */
    public interface OnDismissListener{
        void onDismiss();
    }

    /**
     * onMoreClick and onNextClick serve the subscribe and next buttons of both the "free" and
     * "darkModePop" panels.
     */
    public interface OnClickListener{
        void onMoreClick();
        void onNextClick();
    }

    /**
     * Commit receives the selected options in adapter order. Cancel receives only the tapped view.
     */
    public interface OnSubChannelOptionsPopupClickListener{
        void onSubChannelOptionsCommitClick(View view, ArrayList<SubChannelsItem> selectedSubChannels);
        void onSubChannelOptionsCancelClick(View view);
    }

    /**
     * onOnboardingCancelLoginClick comes from tv_to_rule and onCancelClick from tv_to_do on the
     * "onboarding" panel.
     */
    public interface OnOnboardingCancelLoginCLickListener{
        void onOnboardingCancelLoginClick(View view);
        void onCancelClick(View view);
    }

    /**
     * Confirm and cancel callbacks of the "webSubscriptionWarning" panel, each optional.
     */
    public interface OnCheckClickListener {
        void onClick(View view);
    }

    public interface OnCancelClickListener {
        void onClick(View view);
    }

    /**
     * The sub_now button maps to onMoreClick and iv_next to onNextClick. Each calls
     * setOnClickListener without a null check and then dismisses, so setListener must be called
     * first. Outside taps are disabled so one of the two buttons is the only way out.
     */
    private void setdarkModePopShow(View darkModePop) {
        more = darkModePop.findViewById(R.id.sub_now);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickListener.onMoreClick();
                dismiss();
            }
        });
        next = darkModePop.findViewById(R.id.iv_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickListener.onNextClick();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Wires the "free" paywall panel. Server wording is stored as JSON and decoded into
     * ArticlePopupWordingData. When its title is present and non-empty, the title, body and both
     * button labels replace the layout's default text; otherwise the layout text stays. Gson
     * returns null for a null or empty string, so the stored wording must be a JSON object for
     * getTitle to be reachable.
     */
    private void nextAndmore(View free_pop) {
        more = free_pop.findViewById(R.id.more);
        next = free_pop.findViewById(R.id.iv_next);
        TextView pop1 = free_pop.findViewById(R.id.pop1);
        TextView pop2 = free_pop.findViewById(R.id.pop2);

        ArticlePopupWordingData saveContent = new Gson().fromJson(localDataManger.getArticlePopupWording(),ArticlePopupWordingData.class);
        // Only the title is checked; content and the button texts are copied as they come, null
        // included.
        if(saveContent.getTitle() != null && !saveContent.getTitle().isEmpty()) {
            pop1.setText(saveContent.getTitle());
            pop2.setText(saveContent.getContent());
            more.setText(saveContent.getSubscribe_button());
            next.setText(saveContent.getCancel_button());
        }

        // Both buttons call setOnClickListener unguarded and then dismiss, the same pattern as the
        // dark mode panel.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickListener.onMoreClick();
                dismiss();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClickListener.onNextClick();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * The single confirm button notifies registerOnClickListener, which is not null-checked, and
     * then dismisses.
     */
    private void registerPop(View register_success_pop){
        register_success = register_success_pop.findViewById(R.id.register_success);
        register_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerOnClickListener.onRegisterSuccessClick();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void logoutPop(View logout_pop){
        logout_pop2 = logout_pop.findViewById(R.id.logout_pop2);
        // equals is called on the stored login type, so it must be non-null. "fb" shows the FB
        // hint, and any other value shows the account/password hint.
        if(localDataManger.getLoginType().equals("fb")){
            logout_pop2.setText("上次使用登入方式：FB");
        }else{
            logout_pop2.setText("上次使用登入方式：帳號/密碼");
        }
        logout_login = logout_pop.findViewById(R.id.logout_login);
        // Both buttons call logOutOnClickListener without a null check and then dismiss.
        logout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutOnClickListener.onLogOutClick();
                dismiss();
            }
        });
        logout_cancle = logout_pop.findViewById(R.id.logout_cancle);
        logout_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutOnClickListener.onLogOutCancleClick();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void freeForHrPop(View free_for_hr_pop){
        freeEndDate = free_for_hr_pop.findViewById(R.id.free_end_date);
        // The stored paywall end date is inserted into the campaign deadline sentence as is, with
        // no reformatting.
        freeEndDate.setText("活動至" + localDataManger.getPaywallIsOpenEndDate() + "截止");
        free_join = free_for_hr_pop.findViewById(R.id.free_join);
        // Join forwards without closing, so the owner can navigate before dismissing; cancel
        // closes after its callback.
        free_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeForHrOnClickListener.freeForHrJoinNow();
            }
        });
        free_cancel = free_for_hr_pop.findViewById(R.id.free_cancel);
        free_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeForHrOnClickListener.freeForHrCancel();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void forPromotePop(View promotePop){
        promoteEndDate = promotePop.findViewById(R.id.promote_end_date);
        // The stored promotion end date is prefixed to the lottery condition text as is.
        promoteEndDate.setText(localDataManger.getPromoteIsOpenEndDate() + "前成為會員並訂閱成功即可抽獎");
        promote_sub = promotePop.findViewById(R.id.promote_sub);
        promote_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forPromoteOnClickListener.forPromoteSub();
            }
        });
        promote_skip = promotePop.findViewById(R.id.promote_skip);
        promote_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forPromoteOnClickListener.forPromoteSkip();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Only the skip button is wired; it calls its listener and dismisses.
     */
    private void forPromoteSuccessPop(View promoteSuccessPop){
        promote_skip = promoteSuccessPop.findViewById(R.id.promote_skip);
        promote_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forPromoteSuccessOnClickListener.forPromoteSuccessSkip();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void forJoinNowPromotePop(View forJoinNowPromotePop){
        join_now_promote_end_date = forJoinNowPromotePop.findViewById(R.id.join_now_promote_end_date);
        // Uses the same promotion end date and sentence as the promote panel.
        join_now_promote_end_date.setText(localDataManger.getPromoteIsOpenEndDate() + "前成為會員並訂閱成功即可抽獎");
        join_now_promote_skip = forJoinNowPromotePop.findViewById(R.id.join_now_promote_skip);
        join_now_promote_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forJoinNowPromoteOnClickListener.forJoinNowPromoteSkip();
                dismiss();
            }
        });
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Chooses the offer text from whole calendar days since the stored first-open timestamp, which
     * is parsed with "yyyy-MM-dd HH:mm:ss"; the firstOpenDate parameter is not read. Zero days
     * shows the 3-day offer and one or more shows the 1-day offer. A ParseException leaves dis at
     * 0, so the 3-day text appears. A negative gap leaves the layout's title but still shows
     * content.
     */
    private void setFirstOpenRegisterPop(View firstOpenRegisterPop, String firstOpenDate){
        goRegister = firstOpenRegisterPop.findViewById(R.id.first_open_register_go_register);
        goCancel = firstOpenRegisterPop.findViewById(R.id.first_open_register_go_cancel);
        title = firstOpenRegisterPop.findViewById(R.id.first_open_register_title);
        content = firstOpenRegisterPop.findViewById(R.id.first_open_register_content);
        login = firstOpenRegisterPop.findViewById(R.id.first_open_register_go_login);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date(System.currentTimeMillis());
        int dis = 0;
        try {
            Date firstOpenTime = simpleDate.parse(localDataManger.getFirstOpenDate());
            // Example: first open at 23:59 one day and now 00:01 the next gives 1, because
            // daysBetween compares dates, not elapsed hours.
            dis = daysBetween(firstOpenTime, nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        content.setVisibility(View.VISIBLE);
        if(dis==0){
            title.setText("馬上註冊 \n即享 3 天免費看");
            content.setText("期間可體驗訂戶專屬深色閱讀模式");
        }else if(dis>0){
            title.setText("馬上註冊 \n即享 1 天免費看");
            content.setText("期間可體驗訂戶專屬深色閱讀模式");
        }

        // None of the three buttons dismisses, and registrationOnClickListener is called without a
        // null check, so it must be set first.
        goRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrationOnClickListener.registrationPopSub();
            }
        });
        goCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registrationOnClickListener.registrationPopSkip();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationOnClickListener.subscriberLogin();
            }
        });

        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void setSecondOpenPopShow(View secondOpenPop){
        goRegister = secondOpenPop.findViewById(R.id.second_open_go_register);
        goCancel = secondOpenPop.findViewById(R.id.second_open_go_cancel);

        // Both buttons call secondOpenPopOnClickListener unguarded and leave the dialog open for
        // the owner to close.
        goRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondOpenPopOnClickListener.secondOpenPopGoRegister();
            }
        });
        goCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondOpenPopOnClickListener.secondOpenPopCancel();
            }
        });

        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
    }

    private void setTtsForGeneralPop(View ttsForGeneralPop){
        login_and_register = ttsForGeneralPop.findViewById(R.id.login_and_register);
        // Both buttons are null-checked, so the panel works even with no listener, but it only
        // closes through the owner or system dismissal because outside taps are off.
        login_and_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ttsForGeneralOnClickListener != null){
                    ttsForGeneralOnClickListener.loginAndRegister();
                }
            }
        });
        cancel_btn = ttsForGeneralPop.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ttsForGeneralOnClickListener != null){
                    ttsForGeneralOnClickListener.cancel();
                }
            }
        });

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Both buttons notify the optional listener first and then always dismiss, so the panel closes
     * even with no listener set.
     */
    private void setPodCastOnlyForSub(View dialogForSubOnly){
        Button sub_only_to_sub = dialogForSubOnly.findViewById(R.id.sub_only_to_sub);

        sub_only_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(subOnlyOnClickListener != null){
                    subOnlyOnClickListener.todo();
                }
                dismiss();
            }
        });

        Button sub_only_skip = dialogForSubOnly.findViewById(R.id.sub_only_skip);
        sub_only_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(subOnlyOnClickListener != null){
                    subOnlyOnClickListener.cancel();
                }
                dismiss();
            }
        });

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Counts calendar days between two instants in the default time zone. Each date is formatted
     * as yyyy-MM-dd and parsed back, which sets it to that day's midnight. The gap in milliseconds
     * is then divided by 86,400,000. Example: 10:00 on day one to 09:00 on day three gives
     * midnights two days apart, so 2, where the raw 47 hours would give 1. The result is negative
     * when bdate comes first.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date smdate_Y_D = sdf.parse(sdf.format(smdate));
        Date bdate_Y_D = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate_Y_D);
        long time1 = cal.getTimeInMillis();

        cal.setTime(bdate_Y_D);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // Converts the long day count to int by way of its decimal string.
        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * With no listener registered, the default DialogFragment handling runs. When a listener is
     * set, only the listener is called and the superclass method is skipped.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        //当我们调用dismiss或者cancel的时候，将会调用这个监听函数
        if (onDismissListener == null) {
            super.onDismiss(dialog);
        } else {
            onDismissListener.onDismiss();
        }
    }
}
