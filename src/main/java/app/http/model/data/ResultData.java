package app.http.model.data;

import android.util.Log;

import app.http.sdk.AppContext;

import java.io.Serializable;

import org.json.JSONObject;

public class ResultData implements Serializable {
    public JSONObject jsonObject = new JSONObject();

    public ResultData() {
    }

    public boolean isChina() {
        AppContext appContext = AppContext.AppHolder.instance;
        return appContext.china;
    }

    /**
     * Logs the whole JSON at info level and returns this instance's own object.
     */
    public JSONObject toJSONObject() {
        Log.i("http_model", this.jsonObject.toString());
        return this.jsonObject;
    }
}
