package com.peltetor.baseapp.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.peltetor.baseapp.server.FCMResult;
import com.peltetor.baseapp.server.NetWorkApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstanceIDListenerService extends FirebaseInstanceIdService {
    /**
     * Registers the new token with the same gcm_insert call the start screen makes; the service has
     * no ad id, so it sends an empty one.
     */
    private void sendRegistrationToServer(String token) {
        new Retrofit.Builder().baseUrl("https://media-api.example/youtube/api/").addConverterFactory(GsonConverterFactory.create()).build()
                .create(NetWorkApi.class).FcmResult("com.newtrot.hoon7080", "", token, "newbbongmusic", "나훈아n1", "전체").enqueue(new Callback<FCMResult>() {
                    @Override
                    public void onResponse(Call<FCMResult> call, Response<FCMResult> response) {}

                    @Override
                    public void onFailure(Call<FCMResult> call, Throwable t) {}
                });
    }

    @Override
    public void onTokenRefresh() {
        // Called when the instance ID value changes; the result of getToken() goes only to
        // sendRegistrationToServer.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }
}
