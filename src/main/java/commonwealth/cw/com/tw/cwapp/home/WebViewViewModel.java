/*
 * Holds the page URL, origin flags and an audio-play flag as LiveData that WebViewActivity binds
 * to and observes. initFromIntent copies the "URL", "source" and "FROM" extras into them, and a
 * null intent leaves every value at its default.
 */
package commonwealth.cw.com.tw.cwapp.home;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class WebViewViewModel extends ViewModel {

    public final MutableLiveData<String> url = new MutableLiveData<>();
    public final MutableLiveData<Boolean> audioPlay;

    public final MutableLiveData<Boolean> fromNotification = new MutableLiveData<>(false);
    public final MutableLiveData<String> source = new MutableLiveData<>();

    public WebViewViewModel() {
        audioPlay = new MutableLiveData<>(false);
    }

    public void setAudioPlay(boolean play) {
        audioPlay.setValue(play);
    }

    public void initFromIntent(Intent intent) {
        if (intent == null) return;

        url.setValue(intent.getStringExtra("URL"));

        source.setValue(intent.getStringExtra("source"));

        String from = intent.getStringExtra("FROM");
        // Only "notification" sets the flag; otherwise it keeps its initial false.
        if ("notification".equals(from)) {
            fromNotification.setValue(true);
        }
    }
}
