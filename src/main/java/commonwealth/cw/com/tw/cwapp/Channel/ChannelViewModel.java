/*
 * Converts channel-header API results into LiveData for ChannelFragment. On success, ApiHelper
 * checks the response, its items are parsed into ChannelHeader objects, a fixed entry with id "-1"
 * is prepended, the raw response is cached through LocalDataManger and the list is posted to tabs.
 * Every failure posts a message to errorMessage instead. subChannelOptionsVisible starts false and
 * changes only through its setter. All updates use setValue, so callers must be on the main
 * thread.
 */
package commonwealth.cw.com.tw.cwapp.Channel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;

import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.Repository.ApiHelper;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> subChannelOptionsVisible = new MutableLiveData<>(false);
    private final MutableLiveData<ArrayList<ChannelHeader>> tabs = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public ChannelViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> getSubChannelOptionsVisible() {
        return subChannelOptionsVisible;
    }

    public LiveData<ArrayList<ChannelHeader>> getTabs() {
        return tabs;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public void setSubChannelOptionsVisible(boolean visible) {
        subChannelOptionsVisible.setValue(visible);
    }

    /**
     * Three paths post the same fixed message and leave tabs unchanged: an unsuccessful status,
     * missing items, or any exception (for example a response that is not a JSONObject failing the
     * cast).
     */
    public void onChannelHeaderResponse(Object response) {
        try {
            if (!ApiHelper.isSuccess(response)) {
                errorMessage.setValue("讀取頻道資料失敗");
                return;
            }

            JSONArray items = ApiHelper.getItems((JSONObject) response);
            if (items == null) {
                errorMessage.setValue("讀取頻道資料失敗");
                return;
            }

            ArrayList<ChannelHeader> headers = getTabs(items);
            // Index 0 with id "-1" makes the fragment's adapter show SubChannelSelectFragment as
            // the first page.
            headers.add(0, new ChannelHeader("我的天下", "-1", "-1"));
            // The cache is written only after parsing succeeds, so failed responses are never
            // stored.
            LocalDataManger.getInstance(getApplication()).putChannelTab(response.toString());
            tabs.setValue(headers);
        } catch (Exception e) {
            errorMessage.setValue("讀取頻道資料失敗");
        }
    }

    public void onChannelHeaderError(VolleyError error) {
        errorMessage.setValue(VolleyErrorHelper.getMessage(error, getApplication()));
    }

    /**
     * The first element missing an "id", "title" or "type" string ends the loop, keeping the
     * headers parsed so far; for example, if the third of five items lacks "type", two headers are
     * returned. A non-object element throws ClassCastException, which onChannelHeaderResponse
     * catches.
     */
    private ArrayList<ChannelHeader> getTabs(JSONArray array) {
        ArrayList<ChannelHeader> headers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = (JSONObject) array.get(i);
                ChannelHeader header = new ChannelHeader();
                header.setId(object.getString("id"));
                header.setTitle(object.getString("title"));
                header.setType(object.getString("type"));
                headers.add(header);
            } catch (JSONException e) {
                break;
            }
        }
        return headers;
    }
}
