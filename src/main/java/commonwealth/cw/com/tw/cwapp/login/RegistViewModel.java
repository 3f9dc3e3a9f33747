/*
 * Presents the registration and login calls to a screen as two observable streams: a loading flag
 * and a one-shot result event. Most public calls set the flag, forward to RegistRepository, and on
 * completion clear the flag and publish an ApiResult tagged with an Action. This lets one observer
 * tell which call finished and whether it failed. The first-open-date and debug calls never touch
 * the flag. Factory exists because the default provider cannot pass the Context this constructor
 * needs.
 */
package commonwealth.cw.com.tw.cwapp.login;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;

public class RegistViewModel extends ViewModel {

    private final RegistRepository repository;

    /**
     * Starts false so observers see "not loading" before any call. It is one flag, not a counter,
     * so with two calls in flight it turns false when the first one finishes.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    /**
     * Has no initial value, so observers receive nothing until the first result is published.
     */
    private final MutableLiveData<Event<ApiResult>> apiResult = new MutableLiveData<>();

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<Event<ApiResult>> getApiResult() {
        return apiResult;
    }

    /**
     * The repository reduces the given context to the application context, so passing an Activity
     * here does not retain it.
     */
    public RegistViewModel(Context context) {
        repository = new RegistRepository(context);
    }

    public void registerLine(String fAccessToken, String fUsername, String fPhoneNumber,
                             String fPassword){
        requestStarted();
        repository.registerLine(fAccessToken, fUsername, fPhoneNumber, fPassword,
                response -> requestSucceeded(Action.LINE_REGISTER, response),
                error -> requestFailed(Action.LINE_REGISTER, error));
    }

    public void registerFacebook(String fAccessToken, String fPhoneNumber, String fPassword){
        requestStarted();
        repository.registerFacebook(fAccessToken, fPhoneNumber, fPassword,
                data -> requestSucceeded(Action.FACEBOOK_REGISTER, data),
                error -> requestFailed(Action.FACEBOOK_REGISTER, error));
    }

    public void getRegisterAccessToken(String uuid){
        requestStarted();
        repository.getRegisterAccessToken(uuid,
                data -> requestSucceeded(Action.REGISTER_ACCESS_TOKEN, data),
                error -> requestFailed(Action.REGISTER_ACCESS_TOKEN, error));
    }

    public void loginFacebook(String uuid, String accessToken){
        requestStarted();
        repository.loginFacebook(uuid, accessToken,
                data -> requestSucceeded(Action.FACEBOOK_LOGIN, data),
                error -> requestFailed(Action.FACEBOOK_LOGIN, error));
    }

    /**
     * Does not call requestStarted. It publishes its ApiResult directly, and the data is the raw
     * JSONObject.
     */
    public void sendUserFirstOpenDate(String uuid, String firstOpenDate, String registerDate){
        repository.sendUserFirstOpenDate(uuid, firstOpenDate, registerDate,
                jsonObject -> apiResult.setValue(
                        new Event<>(new ApiResult(Action.FIRST_OPEN_DATE, jsonObject, null))),
                error -> apiResult.setValue(
                        new Event<>(new ApiResult(Action.FIRST_OPEN_DATE, null, error))));
    }

    public void registerGoogle(String idToken, String mobile){
        requestStarted();
        repository.registerGoogle(idToken, mobile,
                data -> requestSucceeded(Action.GOOGLE_REGISTER, data),
                error -> requestFailed(Action.GOOGLE_REGISTER, error));
    }

    public void getGoogleAccessToken(String idToken){
        requestStarted();
        repository.getGoogleAccessToken(idToken,
                data -> requestSucceeded(Action.GOOGLE_ACCESS_TOKEN, data),
                error -> requestFailed(Action.GOOGLE_ACCESS_TOKEN, error));
    }

    public void loginGoogle(String idToken, String userAccessToken){
        requestStarted();
        repository.loginGoogle(idToken, userAccessToken,
                data -> requestSucceeded(Action.GOOGLE_LOGIN, data),
                error -> requestFailed(Action.GOOGLE_LOGIN, error));
    }

    /**
     * Publishes nothing: the repository call reports neither success nor failure.
     */
    public void sendRegisterAppDebug(String code, String message, String uuid, String account){
        repository.sendRegisterAppDebug(code, message, uuid, account);
    }


    private void requestStarted() {
        isLoading.setValue(true);
    }

    /**
     * setValue must run on the main thread, so the repository listeners have to be delivered
     * there.
     */
    private void requestSucceeded(Action action, Object data) {
        isLoading.setValue(false);
        apiResult.setValue(new Event<>(new ApiResult(action, data, null)));
    }

    private void requestFailed(Action action, VolleyError error) {
        isLoading.setValue(false);
        apiResult.setValue(new Event<>(new ApiResult(action, null, error)));
    }

    /**
     * Wraps a value so it is handed out once, which keeps a re-attached observer from replaying an
     * old result.
     */
    @SuppressWarnings("unused")
    public static class Event<T> {

        private final T content;
        private boolean hasBeenHandled = false;

        Event(T content) {
            this.content = content;
        }

        /**
         * The first call returns the content and marks it handled. Every later call returns null,
         * so observers must treat null as "already consumed".
         */
        public T getContentIfNotHandled() {
            if (hasBeenHandled) {
                return null;
            } else {
                hasBeenHandled = true;
                return content;
            }
        }

    }

    /**
     * On success data is set and error is null, and on failure the reverse. data must be cast by
     * action: LineRegistResponse for LINE_REGISTER, AccessTokenData for the two token actions,
     * JSONObject for FIRST_OPEN_DATE, and LoginData for the rest.
     */
    public static class ApiResult {

        private final Action action;
        private final Object data;
        private final VolleyError error;

        ApiResult(Action action, Object data, VolleyError error) {
            this.action = action;
            this.data = data;
            this.error = error;
        }

        public Action getAction() {
            return action;
        }

        public Object getData() {
            return data;
        }

        public VolleyError getError() {
            return error;
        }

        /**
         * Success is judged by error alone, so data may still be null if the reply parsed to null.
         */
        public boolean isSuccess() {
            return error == null;
        }

    }

    public enum Action{
        LINE_REGISTER,
        FACEBOOK_REGISTER,
        REGISTER_ACCESS_TOKEN,
        FACEBOOK_LOGIN,
        FIRST_OPEN_DATE,
        GOOGLE_REGISTER,
        GOOGLE_ACCESS_TOKEN,
        GOOGLE_LOGIN
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and a RegistViewModel is always built. The unchecked cast
            // holds only when that class is the one requested.
            return (T) new RegistViewModel(context);
        }

    }

}
