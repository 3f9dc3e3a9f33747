package commonwealth.cw.com.tw.cwapp.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityWebUploadFileBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

/**
 * Shows the page from the "URL" extra (the customer-service chatbot) and lets it upload files: the
 * page's file input opens the system picker, and the picked file goes back to the page. Back
 * first walks the web history.
 */
public class UploadFileWebActivity extends BaseActivity {

    public static final String TAG = UploadFileWebActivity.class.getSimpleName();

    private ActivityWebUploadFileBinding binding;

    /**
     * The page waits on this until it is answered once; null answers "nothing picked".
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private final ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (mFilePathCallback == null) return;
                Uri uri = result.getResultCode() == RESULT_OK && result.getData() != null
                        ? result.getData().getData() : null;
                mFilePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                mFilePathCallback = null;
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, LocalDataManger.getInstance(this));

        binding = ActivityWebUploadFileBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setNavigationIcon(R.mipmap.back);
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        Utility.addWebViewUserAgentContent(binding.webView);
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A chooser still open is answered with nothing before the new one takes over.
                if (mFilePathCallback != null) mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = filePathCallback;
                try {
                    fileChooserLauncher.launch(fileChooserParams.createIntent());
                } catch (ActivityNotFoundException e) {
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });

        String url = getIntent().getStringExtra("URL");
        if (url != null) binding.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.webView.destroy();
    }

    @Override
    public boolean getIsOnboarding() {
        return false;
    }
}
