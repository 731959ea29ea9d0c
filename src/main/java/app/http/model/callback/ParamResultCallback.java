/*
 * Adapts a ResultCallback to a ParamSetter, which always receives a string.
 */
package app.http.model.callback;

import app.http.sdk.util.ResultCallback;

public final class ParamResultCallback implements ResultCallback {
    public final ParamLoader.ParamSetter target;

    public ParamResultCallback(ParamLoader.ParamSetter target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        // Throws ClassCastException if the result is not a String.
        String value = (String) result;
        this.target.setParam(value);
    }

    @Override
    public void onFailure(Exception e) {
        // Any failure sets a fixed placeholder text instead of leaving the param unset.
        this.target.setParam("未知");
    }
}
