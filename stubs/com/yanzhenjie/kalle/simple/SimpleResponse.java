// Stand-in for the Kalle HTTP library: a response whose body is the succeeded or the failed value.
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {
    private final int code;
    private final S succeed;
    private final F failed;

    /** The body goes to succeed() for a 2xx code, else to failed(). */
    @SuppressWarnings("unchecked")
    public SimpleResponse(int code, Object body) {
        this.code = code;
        this.succeed = isSucceed() ? (S) body : null;
        this.failed = isSucceed() ? null : (F) body;
    }

    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
