// Stand-in for io.agora.rtm.ResultCallback (Agora RTM SDK 2.x): the outcome of an RTM call.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
