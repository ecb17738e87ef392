/*
 * Parses the access-token reply requested from SettingsFragment. When the reply reports success,
 * it hands the token to a separate installed app by starting that app's activity. The reply must
 * be a JSON object whose integer result equals 1; any other result is ignored without a message,
 * and malformed JSON is only logged.
 */
package com.quanelia.youshi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class LwLoginResponseListener implements Response.Listener {
    static final String PARAM_RESULT = "result";
    static final String PARAM_ACCESS_TOKEN = "access_token";
    static final String PARAM_FROM = "request_from";
    static final String YOUSHI = "YOUSHI";
    final SettingsFragment fragment;

    LwLoginResponseListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onResponse(Object o) {
        parseLoginResponse((String)o);
    }

    public void parseLoginResponse(String response) {
        JSONTokener jsonTokener = new JSONTokener(response);
        try {
            JSONObject mJsonObject = (JSONObject) jsonTokener.nextValue();
            int result = mJsonObject.getInt(PARAM_RESULT);
            if (result == 1) {
                String accessToken = mJsonObject.getString(PARAM_ACCESS_TOKEN);
                try {
                    Intent intent = new Intent("com.appwoo.txtw.activity.child");
                    // Setting the package makes the action resolve only inside that app. If the
                    // app has no matching activity, startActivity throws ActivityNotFoundException
                    // and the catch below shows a toast.
                    intent.setPackage("com.appwoo.txtw.activity");
                    intent.putExtra(PARAM_FROM, YOUSHI);
                    intent.putExtra(PARAM_ACCESS_TOKEN, accessToken);
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(fragment.getActivity(),R.string.low_lw,Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
