/*
 * Keeps one FaceBookData in ViewModel-scoped LiveData; the getter returns its current value, which
 * is null until the setter runs, and the setter must be called on the main thread.
 */
package commonwealth.cw.com.tw.cwapp.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import commonwealth.cw.com.tw.cwapp.Model.FaceBookData;

public class FacebookViewModel extends ViewModel {

    private MutableLiveData<FaceBookData> facebookData = new MutableLiveData<>();

    public FaceBookData getFacebookData() {
        return facebookData.getValue();
    }

    public void setFacebookData(FaceBookData data) {
        facebookData.setValue(data);
    }
}
