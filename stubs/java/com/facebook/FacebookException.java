package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (the SDK can't be had here): an error a
 * Facebook dialog reports.
 */
public class FacebookException extends RuntimeException {
}
