// Stand-in for the Kalle HTTP library (not served by any registry here): what a request reports.
package com.yanzhenjie.kalle.simple;

public abstract class Callback<S, F> {
    public abstract void onStart();

    public abstract void onResponse(SimpleResponse<S, F> response);

    public abstract void onException(Exception e);

    public abstract void onCancel();

    public abstract void onEnd();
}
