// Stand-in for the LINE SDK's LineLoginApi, which no registry here serves. There is no LINE app or
// server here: the login intent names this stand-in and leads to no real screen, and a result read
// back is CANCEL when the returned intent carries no data, INTERNAL_ERROR otherwise.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.stand_in.LOGIN";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL);
        }
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR);
    }
}
