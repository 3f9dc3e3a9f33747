/*
 * Holds subscription and paywall logic. It picks a paywall code from the read-access flag and
 * free-read count in LocalDataManger, connects a Play Billing client, gets a service-account
 * access token on a background thread, and queries the Google Play Developer API subscription
 * endpoint through the shared Volley queue. getGoogleConsoleAccessToken stores accessToken, which
 * a caller then hands to getReceiptBody. getExpiredAt turns the JSON reply's expiry milliseconds
 * into a date string. The callback setters only store listeners.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import commonwealth.cw.com.tw.cwapp.Interface.ApiCallBack;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    private LocalDataManger localDataManger;
    private Context mContext;
    private ConnectGoogleCallBack connectGoogleCallBack;
    private GoogleReceiptCallBack googleReceiptCallBack;
    private ServiceConnection mServiceConn;
    /**
     * Written by the background thread in getGoogleConsoleAccessToken and read through
     * getAccessToken.
     */
    private String accessToken;
    private BillingClient mBillingClient;
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    private WriteToServerCallBack writeToServerCallBack;
    private RestoreCallBack restoreCallBack;

    public PaymentManager(Context context) {
        this.mContext = context;
        localDataManger = LocalDataManger.getInstance(context);
    }

    /**
     * Returns "1" whenever read access is held. Otherwise: article type "1" gives "1"; type "2"
     * gives "3" while free reads remain and "4" once they run out; type "3" gives "2"; any other
     * type gives "4". Example: no access, type "2", count 0 gives "4".
     */
    public String shouldShowPaywall(String articleType) {
        if (isHaveReadAccess()) {
            return "1";
        } else {
            switch (articleType) {
                case "1":
                    return "1";
                case "2":
                    if (isHaveFreeReadCount()) {
                        return "3";
                    } else {
                        return "4";
                    }
                case "3":
                    return "2";
                default:
                    return "4";
            }
        }
    }

    /**
     * Both stored end dates are parsed as yyyy/MM/dd, and the later one's original string is
     * returned. On equal dates after() is false, so the E date is returned. If either date fails
     * to parse, the result is "".
     */
    private String comparison() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd",Locale.TAIWAN);
        Date dt;
        Date dt2;

        try {
            dt = df.parse(localDataManger.getWEndDate());
            dt2 = df.parse(localDataManger.getEEndDate());
            //dt比dt2晚返回true
            if (dt.after(dt2)) {
                return localDataManger.getWEndDate();
            }else{
                return localDataManger.getEEndDate();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isHaveReadAccess() {
        // Only the exact, case-sensitive value "Y" grants access.
        if (localDataManger.getCanReadW().equals("Y")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isExpired(String expiresAt) {
        // A missing or empty date counts as expired.
        if (expiresAt == null || expiresAt.isEmpty()) return true;

        //確認是否沒過期
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date setDate = null;

        try {
            setDate = myFormat.parse(expiresAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A parsed date falls at midnight, so today's date is never after now. The isToday check
        // keeps the expiry day itself valid: today gives false, and yesterday gives true.
        return !setDate.after(new Date()) && !DateUtils.isToday(setDate.getTime());
    }

    public boolean isHaveFreeReadCount() {
        // A count of zero or less means no free reads remain.
        if (localDataManger.getFreeReadCount() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public void connectBillingService(PurchasesUpdatedListener purchasesUpdatedListener, BillingClientStateListener billingClientStateListener) {
        this.mPurchasesUpdatedListener = purchasesUpdatedListener;
        // Pending purchases are enabled for one-time products, and purchase updates go to the
        // listener passed in. startConnection reports its result asynchronously to
        // billingClientStateListener. Calling this again builds and stores a new client.
        mBillingClient = BillingClient.newBuilder(mContext).setListener(mPurchasesUpdatedListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        mBillingClient.startConnection(billingClientStateListener);
    }

    public void getGoogleConsoleAccessToken(final ApiCallBack apiCallBack) {
        // Building the credential reads a file and refreshing it makes a network call, so both run
        // off the caller's thread. onComplete and onFail are therefore called on this background
        // thread.
        new Thread(() -> {
            GoogleCredential credential = null;
            NetHttpTransport httpTransport = new NetHttpTransport();
            JacksonFactory jsonFactory = new JacksonFactory();

            try {
                ArrayList<String> scopes = new ArrayList<>();
                scopes.add("https://www.googleapis.com/auth/androidpublisher");
                credential = new GoogleCredential.Builder()
                        .setTransport(httpTransport)
                        .setJsonFactory(jsonFactory)
                        .setServiceAccountId("SERVICE_ACCOUNT_ID")
                        .setServiceAccountPrivateKeyFromP12File(getTempPkc12File())
                        .setServiceAccountScopes(scopes)
                        .build();
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                apiCallBack.onFail();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                apiCallBack.onFail();
                return;
            }

            try {
                // refreshToken performs the token request. On failure onFail is called and
                // accessToken keeps any earlier value.
                credential.refreshToken();
            } catch (IOException e) {
                e.printStackTrace();
                apiCallBack.onFail();
                return;
            }
            // The token is stored before onComplete so the callback can read it through
            // getAccessToken.
            this.accessToken = credential.getAccessToken();
            apiCallBack.onComplete();
        }).start();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void getReceiptBody(String accessToken, String purchaseToken, String subscriptionId, Response.Listener<JSONObject> stringListener, Response.ErrorListener errorListener) {
        // The URL is built from the subscription id and purchase token, with the access token sent
        // as a query parameter. Volley runs the GET asynchronously and calls one of the two
        // listeners.
        String url = "https://www.googleapis.com/androidpublisher/v2/applications/com.ingree.cwwebsite/purchases/subscriptions/" + subscriptionId + "/tokens/" + purchaseToken + "?access_token=" + accessToken;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, stringListener, errorListener);
        MySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    public String getExpiredAt(JSONObject jsonObject) {
        String expiredAt = "";
        String expiryTimeMillis;
        try {
            // A missing expiryTimeMillis key makes getString throw, and the method returns "".
            expiryTimeMillis = jsonObject.getString("expiryTimeMillis");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        if (expiryTimeMillis != null && !expiryTimeMillis.isEmpty()) {
            // A non-numeric value makes parseLong throw NumberFormatException, which is not caught
            // here.
            long lengthOfTime = Long.parseLong(expiryTimeMillis);
            // Formatted as yyyyMMdd in the device's time zone. Example: 0 ms in UTC gives
            // "19700101".
            expiredAt = DateFormat.format("yyyyMMdd", new Date(lengthOfTime)).toString();
        }
        return expiredAt;
    }

    /**
     * Copies the asset into a new temp file in 1024-byte chunks. Each call creates a separate
     * file.
     */
    private File getTempPkc12File() throws IOException {
        InputStream pkc12Is = mContext.getAssets().open("key.p12");
        File tempPkc12File = File.createTempFile("P12File", "p12");
        OutputStream tempPkc12Os = new FileOutputStream(tempPkc12File);

        byte[] buffer = new byte[1024];
        int index;

        while ((index = pkc12Is.read(buffer)) != -1) {
            tempPkc12Os.write(buffer, 0, index);
        }
        return tempPkc12File;
    }

    public void setGoogleReceiptFinishListener(GoogleReceiptCallBack googleReceiptFinishListener) {
        this.googleReceiptCallBack = googleReceiptFinishListener;
    }

    public void setConnectGoogleFinishListener(ConnectGoogleCallBack connectGoogleFinishListener) {
        this.connectGoogleCallBack = connectGoogleFinishListener;
    }

    public void setWriteToServerFinishListener(WriteToServerCallBack writeToServerCallBack) {
        this.writeToServerCallBack = writeToServerCallBack;
    }

    public void setRestoreCallBackFinishListener(RestoreCallBack restoreCallBack) {
        this.restoreCallBack = restoreCallBack;
    }

    public interface GoogleReceiptCallBack {
        void googleReceiptCallBack();
    }

    public interface ConnectGoogleCallBack {
        void connectGoogleCallBack();
    }

    public interface WriteToServerCallBack {
        void writeToServerCallBack();
    }

    public interface RestoreCallBack {
        void restoreCallBack();
    }
}
