/*
 * Reads the device advertising id on a background thread and passes it to AdIdCallback on the main
 * thread. Any of the four caught failures returns null, and onPostExecute turns null into an empty
 * string.
 */
package com.peltetor.baseapp.server;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.peltetor.baseapp.util.AdIdCallback;

import java.io.IOException;

public class GoogleAppIdTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private AdIdCallback mAdIdCallback;
    public GoogleAppIdTask(Context context, AdIdCallback adIdCallback) {
        mAdIdCallback = adIdCallback;
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // getAdvertisingIdInfo blocks while it queries Play services, which is why it runs in
            // doInBackground.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            return adInfo.getId();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        String tempAdId = "";
        // Null and empty results both become "", so the callback always receives a non-null
        // string.
        if(s != null && !s.isEmpty()) tempAdId = s;

        mAdIdCallback.onAdIdReceived(tempAdId);
    }
}
