// Stand-in for the ad request helper library: builds a plain ad request.
package ads.support.request;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    public static AdRequest create(Context context) {
        return new AdRequest.Builder().build();
    }
}
