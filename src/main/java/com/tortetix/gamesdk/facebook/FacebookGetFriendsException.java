/*
 * Thrown by saveFriendsOpenIds; its message holds the HTTP or server code and message.
 */
package com.tortetix.gamesdk.facebook;

/**
 * The SDK server could not be reached or refused the friends' open ids (getFriends code 402).
 */
public class FacebookGetFriendsException extends Exception {

    public FacebookGetFriendsException(String message) {
        super(message);
    }
}
