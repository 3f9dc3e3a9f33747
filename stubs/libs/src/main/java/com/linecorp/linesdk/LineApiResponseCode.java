// Stand-in for the LINE SDK's LineApiResponseCode, which no registry here serves; the codes the app checks.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, NETWORK_ERROR, SERVER_ERROR, INTERNAL_ERROR, AUTHENTICATION_AGENT_ERROR
}
