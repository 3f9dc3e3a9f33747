package commonwealth.cw.com.tw.cwapp.login;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.viewModel.EnterViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnEnterLoginResponseListener;

/**
 * For any test that needs a reader logged in: runs the app's own e-mail login (EnterViewModel →
 * EnterRepository → stand-in: token, login, signed member info) and returns once the app has stored
 * the member. Members in the stand-in: reader@example.com / Reader1234, newbie@example.com / Newbie1234.
 */
public final class LoggedIn {
    private LoggedIn() {
    }

    /** Logs out locally (LocalDataManger.clearAll, as MemberInforActivity does), then logs in. */
    public static LocalDataManger logIn(String email, String password) {
        ApiStandIn.ensureStarted();
        LocalDataManger data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
        List<String> said = new ArrayList<>();
        OnEnterLoginResponseListener listener = (OnEnterLoginResponseListener) Proxy.newProxyInstance(
                LoggedIn.class.getClassLoader(), new Class<?>[] {OnEnterLoginResponseListener.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("onToast") || name.equals("onShowErrorMsgDialog")
                            || name.equals("onShowLoginSuccessDialog") || name.equals("onShowFreeReadDialog")) {
                        said.add(name + (args == null ? "" : ": " + args[0]));
                    }
                    return null;
                });
        EnterViewModel viewModel = new EnterViewModel();
        viewModel.setOnEnterLoginResponseListener(listener);
        viewModel.init(RuntimeEnvironment.getApplication(), null);
        viewModel.login(email, password);
        AppTest.idleUntil("login of " + email, () -> !said.isEmpty());
        if (said.get(0).startsWith("onToast") || said.get(0).startsWith("onShowErrorMsgDialog") || !data.getFirstLogin()) {
            throw new AssertionError("login of " + email + " failed: " + said);
        }
        return data;
    }
}
