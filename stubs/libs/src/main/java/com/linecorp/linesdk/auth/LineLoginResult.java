// Stand-in for the LINE SDK's LineLoginResult, which no registry here serves. The stand-in never signs
// anyone in, so a result carries only its response code; credential and ID token are null.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;

    LineLoginResult(LineApiResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return null;
    }

    public LineIdToken getLineIdToken() {
        return null;
    }

    @Override
    public String toString() {
        return "LineLoginResult{responseCode=" + responseCode + "}";
    }
}
