// Stand-in for the QuantumGraph (AIQUA) SDK's QG client, which no registry here serves. There is no
// analytics or push back end here: events and user parameters are only written to the log.
package com.quantumgraph.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class QG {
    private static final String TAG = "QG";
    private static QG instance;

    private QG() {
    }

    public static synchronized QG getInstance(Context context) {
        if (instance == null) {
            instance = new QG();
        }
        return instance;
    }

    public static void initializeSdk(Application application, String appId, String senderId) {
        Log.d(TAG, "initializeSdk appId=" + appId + ", senderId=" + senderId);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void logEvent(String eventName, JSONObject parameters) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, JSONObject parameters, double valueToSum, String currency) {
        Log.d(TAG, "logEvent " + eventName + " " + parameters + " valueToSum=" + valueToSum + " " + currency);
    }

    public void setCustomUserParameter(String key, String value) {
        Log.d(TAG, "setCustomUserParameter " + key + "=" + value);
    }

    public void setCustomUserParameter(String key, boolean value) {
        Log.d(TAG, "setCustomUserParameter " + key + "=" + value);
    }
}
