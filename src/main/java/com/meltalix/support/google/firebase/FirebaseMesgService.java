/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed token overwrites
 * GameSettings.firebaseToken, the same field FirebaseHelper fills, so the latest token wins
 * whichever path set it. An incoming message's data payload is only logged. A notification payload
 * is built into a local notification with the manifest or fallback icon and color. That
 * notification opens the app's launch activity when tapped.
 */
package com.meltalix.support.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.ResUtil;

public class FirebaseMesgService extends FirebaseMessagingService {
    public FirebaseMesgService() {

    }

    /**
     * Runs when Firebase issues or rotates the token, which can happen after FirebaseHelper's own
     * fetch.
     */
    @Override
    public void onNewToken(String token) {
        LogUtil.d("token = " + token);
        GameSettings.firebaseToken = token;
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d("token = " + GameSettings.firebaseToken);
        LogUtil.d("from = " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            LogUtil.d("data = " + remoteMessage.getData());
        }

        // getNotification returns null for data-only messages, so those produce no visible
        // notification.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    private void sendRegistrationToServer(String token) {

    }

    private void sendNotification(String title, String body) {
        LogUtil.d("title = " + title);
        LogUtil.d("text = " + body);

        // A title or body that FormatUtil.isEmpty reports as empty is shown as an empty string.
        String strNTitle = FormatUtil.isEmpty(title) ? "" : title;
        String strNText = FormatUtil.isEmpty(body) ? "" : body;

        // These are the same metadata keys FirebaseHelper checks, read here as resource ids.
        int nIconId = AppUtil.getAppMeta(this).getInt("com.google.firebase.messaging.default_notification_icon", 0);
        int nColorId = AppUtil.getAppMeta(this).getInt("com.google.firebase.messaging.default_notification_color", 0);

        // A missing or zero metadata id falls back to the drawable and color resources named
        // igame_push_icon and igame_push_color.
        if (nIconId <= 0) nIconId = ResUtil.getDrawableId(this, "igame_push_icon");
        if (nColorId <= 0) nColorId = ResUtil.getColorId(this, "igame_push_color");

        // Request code 0 with FLAG_ONE_SHOT lets the tap intent fire once. FLAG_IMMUTABLE is the
        // mutability flag newer Android versions require on a PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, AppUtil.getLaunchIntent(this, getPackageName()), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(nIconId)
                .setContentTitle(strNTitle)
                .setContentText(strNText)
                .setColor(getResources().getColor(nColorId))
                .setAutoCancel(true)
                .setSound(defSound);

        try {
            // The tap action is attached only when the application's metadata bundle exists.
            if (getApplicationInfo().metaData != null) {
                notificationBuilder.setContentIntent(contentIntent);
            }
        } catch (NullPointerException e) { }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O, notifications are posted through a channel, whose id is read from the
        // manifest metadata.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String strChannelName = "";
            String strChannelId = "";
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                strChannelId = info.metaData.getString("com.google.firebase.messaging.default_notification_channel_id", "");
                // The channel is named after the app's label.
                strChannelName = info.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (!FormatUtil.isEmpty(strChannelId)) {
                // Creating a channel whose id already exists does not duplicate it, so running
                // this on every message is harmless.
                NotificationChannel channel = new NotificationChannel(strChannelId, strChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                notificationBuilder.setChannelId(strChannelId);
            }
        }
        // A fixed id of 0 makes each new notification replace the one before it.
        manager.notify(0, notificationBuilder.build());
    }
}
