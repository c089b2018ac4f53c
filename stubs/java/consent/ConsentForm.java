// Stand-in for the EU consent helper library. isUserInEea reads the country of the device's first
// locale. requestConsent asks no server (there is no network for it): it answers later on the main
// thread with consentInformationState false (no consent information obtained) and consentStatus 0
// (unknown).
package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class ConsentForm {
    // The EU members and Iceland, Liechtenstein and Norway.
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");

    public ConsentForm(Context context, String publisherId, String privacyUrl, boolean debug) {
    }

    public static boolean isUserInEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public void requestConsent(ConsentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onConsentResult(false, 0));
    }

    public interface ConsentCallback {
        void onConsentResult(boolean consentInformationState, int consentStatus);
    }
}
