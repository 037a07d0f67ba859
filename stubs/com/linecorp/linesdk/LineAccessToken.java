// Stand-in for the LINE SDK (a sign-in service, not served): the access token of a login.
package com.linecorp.linesdk;

/**
 * Only the token string is kept; the LINE SDK's token also carries its lifetime and issue time.
 */
public class LineAccessToken {

    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
