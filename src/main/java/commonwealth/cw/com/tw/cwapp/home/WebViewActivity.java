/*
 * Hosts an in-app browser. onCreate copies the launching intent's extras into WebViewViewModel,
 * and when its url LiveData emits, the WebView is configured and the page loaded. Back presses
 * first walk the page history, then route by where the screen was opened from. The chrome client
 * confirms script alerts, reopens new-window links in a fresh instance, and passes file-upload
 * requests through onActivityResult. The WebView is resumed and paused with the activity's start
 * and stop and destroyed with it.
 */
package commonwealth.cw.com.tw.cwapp.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.MainActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.databinding.DialogWebBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

public class WebViewActivity extends BaseActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();

    private DialogWebBinding binding;
    private WebViewViewModel viewModel;

    /**
     * Kept from onShowFileChooser until onActivityResult answers it, then cleared so each callback
     * is answered once.
     */
    private ValueCallback<Uri[]> mfilePathCallback;
    private int CHOOSE_FILE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ★ WebView 既有的活動層：套系統列內距，內容退避狀態列/手勢列
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(
                this,
                LocalDataManger.getInstance(this)
        );

        binding = DataBindingUtil.setContentView(this, R.layout.dialog_web);
        binding.setLifecycleOwner(this);

        viewModel = new ViewModelProvider(this).get(WebViewViewModel.class);
        binding.setViewModel(viewModel);
        // setValue runs before the observer below is registered, yet LiveData still hands the
        // latest value to the observer once the activity is started.
        viewModel.initFromIntent(getIntent());


        binding.toolbar.setNavigationIcon(R.mipmap.back);
        binding.toolbar.setNavigationOnClickListener(v -> handleBack());

        // URL 後處理 -> 設定 WebView
        viewModel.url.observe(this, loadedUrl -> {
            // A launching intent without a "URL" extra leaves the value null, and the WebView then
            // stays blank.
            if (loadedUrl == null) return;

            binding.webView.getSettings().setJavaScriptEnabled(true);
            binding.webView.setWebChromeClient(webChromeClientListener);
            binding.webView.setWebViewClient(new myWebViewClient());
            binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

            boolean isFirst = LocalDataManger.getInstance(this).getFirstLogin();
            if (!isFirst) {
                // Clears every WebView cookie asynchronously with no completion callback whenever
                // getFirstLogin returns false.
                CookieManager.getInstance().removeAllCookies(null);
            }

            Utility.addWebViewUserAgentContent(binding.webView);
            binding.webView.loadUrl(loadedUrl);
        });

    }

    @Override
    public boolean getIsOnboarding() {
        return false;
    }

    /**
     * Checks in a fixed order: page history, then notification origin, then welcome or onboarding
     * source, then a plain finish. For example, opened from a notification on its first page, it
     * starts MainActivity and closes.
     */
    private void handleBack() {
        if (binding.webView != null && binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }

        if (Boolean.TRUE.equals(viewModel.fromNotification.getValue())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // Compares the "source" extra, which is separate from the "FROM" extra used for the
        // notification check.
        if ("welcome".equals(viewModel.source.getValue()) || "onboarding".equals(viewModel.source.getValue())) {
            startActivity(new Intent(this, IndexActivity.class));
            finish();
            return;
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private WebChromeClient webChromeClientListener = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms immediately and returns true, so no alert is drawn and the page script
            // continues.
            result.confirm();
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // 取得目前 WebView 上的超連結資訊
            WebView.HitTestResult result = view.getHitTestResult();
            // 取得所開超連結網址
            String data = result.getExtra();
            if (data == null) {
                return false;
            }
            Intent newIntent = new Intent(WebViewActivity.this,WebViewActivity.class);
            newIntent.putExtra("URL", data);
            newIntent.putExtra("FROM", "recommend");
            startActivity(newIntent);
            finish();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            mfilePathCallback = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE);
            return true;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CHOOSE_FILE_REQUEST_CODE == requestCode && mfilePathCallback != null) {
            Uri result = data != null && resultCode == RESULT_OK
                    ? data.getData() : null;

            if (result != null)
                mfilePathCallback.onReceiveValue(new Uri[]{result});
            else
                mfilePathCallback.onReceiveValue(null);
            mfilePathCallback = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes and pauses the WebView's processing in step with the activity becoming visible
        // or hidden.
        binding.webView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        binding.webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView when the activity ends; it is not used after this.
        binding.webView.destroy();
    }


    /**
     * Returning false lets the WebView load every navigation itself instead of handing links to
     * another app.
     */
    private class myWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

}
