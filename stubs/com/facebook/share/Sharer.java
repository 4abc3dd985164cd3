// Stand-in for the Facebook SDK's sharer: the result of a share the user posted.
package com.facebook.share;

public interface Sharer {

    /**
     * Empty here; the SDK's Result gives the post id through getPostId().
     */
    class Result {
    }
}
