// Plain stand-in for the Branch deep-link SDK: contacts no server. A session hands its listener,
// with no error, the referring params taken from the opening Uri's query (deeplink_path among them).
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static final Branch instance = new Branch();

    private JSONObject latestParams = new JSONObject();

    public static Branch getInstance() {
        return instance;
    }

    public void initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                try {
                    params.put(name, data.getQueryParameter(name));
                } catch (JSONException e) {
                    Log.w("Branch", e);
                }
            }
        }
        Log.i("Branch", "initSession " + data + " " + params);
        latestParams = params;
        // As the SDK does, the listener hears back after the activity's start, on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(params, null);
            }
        });
    }

    /** The latest referring params. */
    public JSONObject getLatestReferringParams() {
        return latestParams;
    }
}
