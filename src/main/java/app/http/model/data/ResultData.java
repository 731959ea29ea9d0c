/*
 * Serializable holder for a JSON object. The object is written to the stream as its JSON text and
 * rebuilt from that text when read. isChina reads a flag from the shared app context.
 */
package app.http.model.data;

import android.util.Log;

import app.http.sdk.AppContext;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultData implements Serializable {
    /** JSONObject is not Serializable, so the object is written as its JSON text. */
    public transient JSONObject jsonObject = new JSONObject();

    public ResultData() {
    }

    public boolean isChina() {
        return AppContext.AppHolder.instance.china;
    }

    public JSONObject toJSONObject() {
        Log.i("http_model", this.jsonObject.toString());
        return this.jsonObject;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read in the same order.
        out.writeObject(this.jsonObject.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // Field initializers do not run during deserialization, so without this assignment the
            // transient field would stay null. Malformed text is reported as
            // InvalidObjectException.
            this.jsonObject = new JSONObject((String) in.readObject());
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
