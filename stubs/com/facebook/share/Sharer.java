// Stand-in for Facebook's Sharer: the result of a finished share.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty in this stub; Facebook's Sharer.Result also gives getPostId.
     */
    class Result {
    }
}
