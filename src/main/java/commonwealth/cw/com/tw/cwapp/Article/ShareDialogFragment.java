/*
 * Shows a centered dialog that renders a passage of article HTML in a web view, styled by a remote
 * stylesheet and script, and lets the reader share a snapshot of it as a JPEG image. Arguments
 * packed by newInstance are unpacked in onCreate, which then asks Branch for a short deep link
 * when no share URL was supplied. The link callback overwrites shareUrl asynchronously, so a
 * generated link reaches the shared text only if it arrived before the share button is pressed.
 * onViewCreated builds the page and two buttons. Share saves the captured layout to the Pictures
 * collection, opens the system chooser with a callback broadcast and logs an analytics event;
 * cancel logs its own event and closes the dialog.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomActionWebView;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.IntentChooserBroadcastReceiver;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.io.IOException;
import java.io.OutputStream;

public class ShareDialogFragment extends BaseDialogFragment {
    private CustomActionWebView myWebView;
    /**
     * Markup placed inside a container that starts hidden (display:none) on the generated page.
     */
    private String html = "";
    /**
     * Text that is logged cut to 100 characters but passed whole to the chooser receiver.
     */
    private String conText = "";
    private String title = "";
    private String preface = "";
    private String imageUrl = "";
    private String id = "";
    /**
     * Empty means no link yet; it is filled from the arguments or later by the deep-link callback.
     */
    private String shareUrl = "";
    private String channel = "";
    private String reference = "";
    private String contextType = "";
    private FirebaseManager firebaseManager;
    /**
     * Stores each value under its own key in the arguments bundle so a recreated fragment gets the
     * same values; onCreate reads them back by the same keys.
     */
    public static ShareDialogFragment newInstance(
            String html,
            String conText,
            String title,
            String preface,
            String imageUrl,
            String id,
            String shareUrl,
            String channel,
            String reference){
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("html",html);
        args.putString("conText",conText);
        args.putString("title",title);
        args.putString("preface",preface);
        args.putString("imageUrl",imageUrl);
        args.putString("id",id);
        args.putString("shareUrl",shareUrl);
        args.putString("channel",channel);
        args.putString("reference",reference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its empty default; a key missing from the bundle
        // yields null.
        if (getArguments() != null){
            html = getArguments().getString("html");
            conText = getArguments().getString("conText");
            title = getArguments().getString("title");
            preface = getArguments().getString("preface");
            imageUrl = getArguments().getString("imageUrl");
            id = getArguments().getString("id");
            shareUrl = getArguments().getString("shareUrl");
            channel = getArguments().getString("channel");
            reference = getArguments().getString("reference");
        }
        // Must run after the arguments are read, because the early-return check and the link
        // metadata both use the unpacked fields.
        getDeepLinkUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_share,container,false);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Example: a 1080-pixel-wide display gives a 918-pixel dialog, and the height
                // follows the content.
                int screenWidth = (int) (displayMetrics.widthPixels * 0.85); // 螢幕的 85%
                window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                // 設置背景
                window.setBackgroundDrawableResource(R.drawable.dialog_background);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firebaseManager = FirebaseManager.getInstance(context);
        myWebView = view.findViewById(R.id.web);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setIsLongPressTextSelectionEnabled(false);
        StringBuilder builder = new StringBuilder();
        String cdn ;
        LocalDataManger manger = LocalDataManger.getInstance(requireContext());
        // 版本號超過三段且 CSS 環境為 dev 時使用測試 CDN
        if ("5.14.4".split("\\.").length > 3 && manger.getCssEnv().equals("dev")) {
            cdn = "https://dev-cdn.publisher.example/";
        } else {
            cdn = "https://cdn.publisher.example/";
        }

        builder.append("<HTML>"+
                "<HEAD>" +
                "<LINK href=\"" + cdn + "cw-app/css/cw-share.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                "<script src=\"" + cdn + "cw-app/js/cw-share.js\"></script>"+
                "</HEAD>"+
                "<body>");

        // The stylesheet and script loaded in the head from the chosen CDN apply to this
        // container.
        builder.append("<div id=\"cw-share\" style=\"display:none\">"+html+"<div>");
        builder.append("</body></HTML>");

        // With an empty base URL the built string is rendered directly; the CDN links are
        // absolute, so they do not depend on the base.
        myWebView.loadDataWithBaseURL("",builder.toString(),"text/html","UTF-8",null);
        // Whole-document drawing and the drawing cache let a later capture include the rendered
        // page rather than only its visible part.
        WebView.enableSlowWholeDocumentDraw();
        myWebView.setDrawingCacheEnabled(true);
        myWebView.buildDrawingCache();
        myWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true only for moves consumes drags so the page cannot scroll, while
                // taps and other events still reach the web view.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE; // 攔截滑動事件
            }
        });
        CardView cardView = view.findViewById(R.id.card_view);
        ConstraintLayout constraintLayout = view.findViewById(R.id.con);
        TextView shareTitle = view.findViewById(R.id.share_title);
        shareTitle.setText(title);
        TextView shareButton = view.findViewById(R.id.share_go);
        Button cancelButton = view.findViewById(R.id.share_cancel);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the capture, so the click is recorded even if saving or sharing
                // fails.
                sendArticleShareButtonClick(id,reference,channel,title,conText,contextType);
                constraintLayout.setDrawingCacheEnabled(true);
                constraintLayout.buildDrawingCache();
                // The snapshot covers the whole constraint layout; if it comes back null, nothing
                // is saved or shared and the dialog stays open.
                Bitmap b = constraintLayout.getDrawingCache();
                Uri imageUri = null;
                if (b != null) {
                    if (getActivity() != null) {
                        ContentValues contentValues = new ContentValues();
                        // 設定圖片檔名
                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "Image_" + System.currentTimeMillis() + ".jpg");
                        // 設定檔案類型
                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        // 儲存到 Pictures 目錄下
                        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // A failed insert leaves imageUri null, and a failed write resets it to
                        // null after a row was inserted, so either way the chooser is skipped.
                        try {
                            imageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            if (imageUri != null) {
                                // 使用 try-with-resources 確保輸出流被自動關閉
                                try (OutputStream outputStream = getActivity().getContentResolver().openOutputStream(imageUri)) {
                                    // JPEG quality 90 on the 0 to 100 scale.
                                    b.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                                } catch (IOException e) {
                                    // 如果儲存失敗，將 imageUri 設為 null，這樣後面的分享邏輯就不會被執行
                                    imageUri = null;
                                    Log.e("ShareDialogFragment", "Failed to save image for sharing", e);
                                }
                            }
                        } catch (Exception e) {
                            // 捕獲其他可能的錯誤
                            Log.e("ShareDialogFragment", "Error inserting image for sharing", e);
                        }
                    }

                    // 如果圖片儲存成功，才執行分享
                    if (imageUri != null) {
                        // The image URI travels as the stream, and read permission is granted on
                        // the intent so the receiving app can open the saved file.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.putExtra(Intent.EXTRA_SUBJECT, "範例雜誌的文章內容");
                        share.setType("image/jpeg");
                        // The link line is added only when shareUrl is non-empty, meaning it came
                        // from the arguments or the deep-link callback finished before this click.
                        if (!shareUrl.equals("")){
                            share.putExtra(Intent.EXTRA_TEXT,"喜歡來自《範例雜誌》App 的句子嗎？點擊連結看原文！。\n"+shareUrl);
                        }
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // When the user picks a target, the chooser fires this broadcast to
                        // IntentChooserBroadcastReceiver with the article fields and the share
                        // type. Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent
                        // and replaces its extras with the latest values, and FLAG_MUTABLE lets
                        // the system add the chosen component.
                        PendingIntent pendingIntent =
                                PendingIntent.getBroadcast(getActivity(), 0,
                                        new Intent(getActivity(), IntentChooserBroadcastReceiver.class)
                                                .putExtra("id",id)
                                                .putExtra("reference",reference)
                                                .putExtra("channel",channel)
                                                .putExtra("title",title)
                                                .putExtra("context",conText)
                                                .putExtra("context_type",contextType)
                                                .putExtra("share_type","select_text"),
                                        PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
                        Intent chooser = Intent.createChooser(share,"分享", pendingIntent.getIntentSender());
                        startActivity(chooser);
                        // Dismissed only on success; on failure the dialog stays open so the user
                        // can retry or cancel.
                        dismiss();
                    } else {
                        // 如果 imageUri 為 null，記錄錯誤日誌
                        Log.e("ShareDialogFragment", "Sharing failed: Image could not be saved or URI was null.");
                    }
                }
                // Disabling the cache discards the bitmap, so the next click builds a fresh
                // capture.
                constraintLayout.setDrawingCacheEnabled(false);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs before dismissing so the event still carries this dialog's fields.
                sendArticleShareCancelButtonClick(id,reference,channel,title,conText,contextType);
                dismiss();
            }
        });
    }
    /**
     * Returns at once when a share URL already exists. Otherwise it describes the article to
     * Branch and requests a short link, which the callback rewrites into the publisher applink
     * form.
     */
    private void getDeepLinkUrl(){
        if (!TextUtils.isEmpty(shareUrl)){
            return;
        }
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("Android_CWApp")
                .setTitle(title)
                .setContentDescription(preface)
                .setContentImageUrl(imageUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("article_id", id)
                        .addCustomMetadata("type","1")
                        .addCustomMetadata("share_url",shareUrl));

        LinkProperties linkProperties = new LinkProperties()
                .setChannel("Android_CWApp")
                .setFeature("sharing")
                .setCampaign("article")
                .addControlParameter("$desktop_url", shareUrl)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/APP_NAME/idAPP_STORE_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/APP_NAME/idAPP_STORE_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=PLAY_STORE_APP_ID")
                .addControlParameter("$android_passive_deepview", "false")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(requireContext()).getDeeplinkFree()));

        // Link creation is asynchronous; until the callback runs, a share click sees the previous
        // empty or null shareUrl.
        buo.generateShortUrl(activity, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // A null url, as when link creation fails, leaves shareUrl unchanged.
                if (url == null) {
                    return;
                }
                String shortUrl = url;
                // 取短網址路徑中的代碼組成 applink
                String[] parts = shortUrl.split("/");
                ShareDialogFragment.this.shareUrl = "https://www.publisher.example/applink/cwapp/" + parts[3];
            }
        });
    }

    /**
     * Builds the analytics bundle and sends nothing when id is null. The text parameter named
     * length is cut to at most 100 characters: 250 characters keep the first 100, and 40 keep all
     * 40.
     */
    public void sendArticleShareButtonClick(String id,String reference,String channel,String title,String length,String contextType){
        Bundle bundle = new Bundle();
        if (id == null){
            return;
        }
        length = length.substring(0, Math.min(length.length(), 100));
        bundle.putString("id",id);
        bundle.putString("reference",reference);
        bundle.putString("channel",channel);
        bundle.putString("title",title);
        bundle.putString("context",length);
        bundle.putString("context_type",contextType);
        firebaseManager.sendFirebaseLogEvent("article_share_share_button_click",bundle);
    }

    /**
     * Same payload as the share event under the cancel event name, with the same null-id skip and
     * 100-character cut.
     */
    public void sendArticleShareCancelButtonClick(String id,String reference,String channel,String title,String length,String contextType){
        Bundle bundle = new Bundle();
        if (id == null){
            return;
        }
        length = length.substring(0, Math.min(length.length(), 100));
        bundle.putString("id",id);
        bundle.putString("reference",reference);
        bundle.putString("channel",channel);
        bundle.putString("title",title);
        bundle.putString("context",length);
        bundle.putString("context_type",contextType);
        firebaseManager.sendFirebaseLogEvent("article_share_cancel_button_click",bundle);
    }
}
