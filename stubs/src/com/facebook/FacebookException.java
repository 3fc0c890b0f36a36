// Stands in for the Facebook SDK's com.facebook.FacebookException (not served).
package com.facebook;

public class FacebookException extends RuntimeException {
}
