// Stand-in for the Facebook SDK's exception (com.facebook.FacebookException), see FacebookSdk.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
