package com.peltetor.baseapp.server;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.peltetor.baseapp.util.TokenCallback;
import com.newtrot.hoon7080.R;

/**
 * Calls getToken() off the main thread and hands the result to the TokenCallback on the main
 * thread.
 */
public class FcmTokenAsync extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private TokenCallback mTokenCallback = null;

    public FcmTokenAsync(Context context, TokenCallback tokenCallback) {
        mTokenCallback = tokenCallback;
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Any exception from getToken() is swallowed, so the callback receives an empty string.
        String token = "";

        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
        }

        return token;
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
        // mContext must be an Activity: cancelling shows the network error and closes it.
        Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        ((Activity) mContext).finish();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // mTokenCallback must be non-null, since the constructor accepts null without a check.
        mTokenCallback.onTokenReceived(s);
    }
}
