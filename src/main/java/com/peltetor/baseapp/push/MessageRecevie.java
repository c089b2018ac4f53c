/*
 * Turns the broadcast from FcmListenerService into a system notification. onReceive copies msg,
 * type and url into fields. If msg is non-empty, the "푸시" setting is on and isQuietTime is false,
 * it posts to handler, and the handler calls showNotification. showNotification raises the stored
 * badge count and picks an id and a tap intent. It then posts either through a channel keyed by
 * the sound and vibration settings on Android O and later, or through NotificationCompat on older
 * versions. The fields are shared state: onReceive must set context, message, type and url before
 * the handler runs.
 */
package com.peltetor.baseapp.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.peltetor.baseapp.AppUtils;
import com.peltetor.baseapp.view.SplashActivity;
import com.newtrot.hoon7080.R;

import java.util.Calendar;
import java.util.Date;

public class MessageRecevie extends BroadcastReceiver {

    /**
     * Holds the context of the latest onReceive call; the handler reads it when calling
     * showNotification.
     */
    private Context context;
    private String message;
    private String type;
    private String url;
    /**
     * Chosen anew on each showNotification call. It is also the PendingIntent request code, so
     * different ids keep separate tap intents.
     */
    private int notificationId;

    /**
     * Ignores the contents of the message: any message it receives shows one notification built
     * from the current fields.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            showNotification(context);
        }
    };

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannelAndNotify(
        Context context,
        boolean playSound,
        boolean vibrate,
        String channelId,
        int notificationId,
        Notification.Builder builder,
        boolean isVisibility,
        String bgImage
    )
    {
        // Folds both flags into the id. For example, "channel" with playSound true and vibrate
        // false gives "channeltruefalse". Each sound/vibration combination therefore gets its own
        // channel, because Android fixes a channel's sound and vibration once it exists. The
        // result matches NOTIFICATION_CHANNEL_ID in showNotification, which reads the same two
        // settings in the same order.
        String fullChannelId = channelId + String.valueOf(playSound) + String.valueOf(vibrate);
        // channel object 생성
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the same group or channel id again on every notification does not add
        // duplicates in NotificationManager.
        manager.createNotificationChannelGroup( new NotificationChannelGroup( "Message" , "Message" ) ) ;
        // The visible channel name is the plain base id, so every sound/vibration variant shows
        // the same name in system settings.
        NotificationChannel channel = new NotificationChannel(fullChannelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(context.getResources().getString(R.string.fcm_msg));
        channel.setGroup( "Message" ) ;
        channel.setLightColor(Color.GREEN);
        // An exception while setting the sound is ignored, so the channel is still created and the
        // notification still posts.
        try{
            if(playSound){
                AudioAttributes att = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
            }else{
                // A null sound makes the channel silent.
                channel.setSound(null,null);
            }
        }catch (Exception e){}
        // Lights follow the vibrate flag; there is no separate setting for them.
        if(vibrate) {
            channel.enableVibration(true);
            channel.enableLights(true);
        }else{
            channel.enableLights(false);
            channel.enableVibration(false);
        }
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // manager 의 createNotificationChannel(channel) 로 생성
        manager.createNotificationChannel(channel);
        // Posted only after the channel exists, because on Android O and later a notification
        // whose channel is missing is not shown.
        manager.notify(
            notificationId,
            builder.build()
        );
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void showNotification(Context context) {
        try{
            // "BADGE" goes up by one for each notification shown, and the new total is sent to the
            // launcher. Any failure is ignored so the notification still appears.
            AppUtils.putSettingInt(context, "BADGE", AppUtils.getSettingInt(context, "BADGE", 0) +1);
            AppUtils.sendBadgeCount(context, AppUtils.getSettingInt(context, "BADGE", 0));
        }catch(Exception e){}

        // With "알림" on (default true), the id is the current time in seconds, so each notification
        // stays separate; for example, 5000 ms gives 5. With it off, every notification uses id 2
        // and replaces the one before.
        notificationId = AppUtils.getSettingBoolean(context, "알림",true)  ? (int)(new Date().getTime() / 1000L) :2;

        Intent notifyIntent;

        // A null or empty type opens SplashActivity, reusing a running instance through SINGLE_TOP
        // and CLEAR_TOP. NEW_TASK is needed because a receiver's context is not an activity. Any
        // other type opens url with ACTION_VIEW.
        if(type == null || type.isEmpty()){
            notifyIntent = new Intent(context, SplashActivity.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }else notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, notificationId, notifyIntent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap bigPicture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // API 21 and later get noti_icon plus the launcher icon as the large image; older versions
        // show only the launcher icon. This compat builder is posted only below Android O.
        NotificationCompat.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
            new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.noti_icon).setLargeIcon(bigPicture): new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(context.getResources().getString(R.string.app_name));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(message);
        builder.setAutoCancel(true);

        // On Android O and later the platform builder with a channel id is used instead, and the
        // compat builder above is left unused.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
        // channel_id 생성
            // push, channel id 생성
            String NOTIFICATION_CHANNEL_ID = "channel" + AppUtils.getSettingBoolean(context, "소리", false) + AppUtils.getSettingBoolean(context, "진동", false);

            // The channel id here must equal the id createChannelAndNotify builds, or the
            // notification would target a channel that does not exist.
            Notification.Builder notificationBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.noti_icon)
                .setLargeIcon(bigPicture)
                .setShowWhen(true)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);

            // BigTextStyle lets a long message expand past one line.
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(message);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setContentIntent(notifyPendingIntent);

            createChannelAndNotify(context, AppUtils.getSettingBoolean(context, "소리", false), AppUtils.getSettingBoolean(context, "진동", false), "channel", notificationId, notificationBuilder, true, "");
        }else{
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(message);
            builder.setStyle(bigStyle);
            builder.setContentIntent(notifyPendingIntent);

            // Below Android O there are no channels, so vibration and sound are set on each
            // notification from the same settings, both defaulting to off.
            if(AppUtils.getSettingBoolean(context,"진동", false)) builder.setDefaults(Notification.DEFAULT_VIBRATE);
            if(AppUtils.getSettingBoolean(context, "소리", false)) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * True while "방해시간" is on and the time of day lies from 시작시:시작분 up to 종료시:종료분; a span
     * whose end comes before its start passes midnight.
     */
    private boolean isQuietTime(Context context) {
        if (!AppUtils.getSettingBoolean(context, "방해시간", false)) return false;
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, 0 to 1439; for example, 23:30 gives 1410.
        int time = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Stored times default to 22:00 for the start and 08:00 for the end.
        int start = AppUtils.getTimerInt(context, "시작시", 22) * 60 + AppUtils.getTimerInt(context, "시작분", 0);
        int end = AppUtils.getTimerInt(context, "종료시", 8) * 60 + AppUtils.getTimerInt(context, "종료분", 0);
        // Example with defaults: start 1320, end 480. Since start > end, the span crosses
        // midnight: 1410 (23:30) and 479 (07:59) are quiet, but 480 (08:00) is not. When start
        // equals end, the first branch never holds, so no time is quiet.
        return start <= end ? time >= start && time < end : time >= start || time < end;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action set by FcmListenerService is handled; other broadcasts are ignored.
        if (intent.getAction().equals("MessageRecevie")) {
            this.context = context;
            message = intent.getExtras().getString("msg");
            type = intent.getExtras().getString("type");
            url = intent.getExtras().getString("url");
            // An empty msg, which is what FcmListenerService sends when the key is missing, shows
            // nothing.
            if(!message.isEmpty()){
                // "푸시" defaults to on, so pushes show until the user turns them off.
                if(AppUtils.getSettingBoolean(context, "푸시",true) && !isQuietTime(context)){
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // The notification is built when the handler processes this
                                // message, reading the fields onReceive has just set.
                                handler.sendEmptyMessage(0);
                            }catch (Exception e){}
                        }
                    });
                    thread.run();
                }
            }
        }
    }
}
