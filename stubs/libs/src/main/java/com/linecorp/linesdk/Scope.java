// Stand-in for the LINE SDK's Scope, which no registry here serves; only the constants the app asks for.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope();
    public static final Scope OPENID_CONNECT = new Scope();
    public static final Scope OC_EMAIL = new Scope();
    public static final Scope OC_PHONE_NUMBER = new Scope();

    private Scope() {
    }
}
