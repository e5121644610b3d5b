// Stand-in for Facebook's FacebookCallback: how a Facebook screen's answer reaches the caller.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
