package com.peltetor.baseapp.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIDListenerService extends FirebaseInstanceIdService {
    private void sendRegistrationToServer(String token) {}

    @Override
    public void onTokenRefresh() {
        // Called when the instance ID value changes; the result of b() goes only to
        // sendRegistrationToServer.
        String refreshedToken = FirebaseInstanceId.getInstance().b();
        sendRegistrationToServer(refreshedToken);
    }
}
