/*
 * Callback for an API result: success receives data and a call code; an error receives a message
 * and a code.
 */
package com.app.downloadedstatus.network;

public interface ApiListener<T> {

    void onApiSuccess(T receiveData, int apiCode);

    void onApiError(String message, int code);

}
