package com.evdelix.core.interfaces;

/**
 * The host's callback for one payment.
 */
public interface UnionCallBack {

    void onSuccess(String result);

    void onFailure(String result);
}
