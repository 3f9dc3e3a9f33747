// Stand-in for the LINE SDK's LineIdToken, which no registry here serves; the stand-in login never yields one.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;
    private final String name;
    private final String phoneNumber;

    public LineIdToken(String email, String name, String phoneNumber) {
        this.email = email;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
