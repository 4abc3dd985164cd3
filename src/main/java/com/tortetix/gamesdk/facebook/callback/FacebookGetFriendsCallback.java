/*
 * Reports a friends lookup: a list of users on success, or an error text and code.
 */
package com.tortetix.gamesdk.facebook.callback;

import com.tortetix.gamesdk.common.bean.GomoUser;

import java.util.List;

public interface FacebookGetFriendsCallback {

    void onSuccess(List<GomoUser> friendsList);

    void onFailure(String error, int errorCode);

}
