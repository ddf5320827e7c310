/*
 * A broadcast receiver that posts a reminder notification inviting the user to draw, which opens
 * FlowersBaseActivity when tapped. It reads the stored notification value through AppUtils. When
 * none is stored it posts the notification. When one is stored it posts nothing and resets the
 * value to null, so a stored value skips this one reminder.
 */
package draw.flowers.drawstp.commondaflowers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import draw.flowers.drawstp.R;
import draw.flowers.drawstp.activitiesflowers.FlowersBaseActivity;

public class PopupNotificationFlowers  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AppUtils(context);
        long when = System.currentTimeMillis();
        String message = AppUtils.getNotification();
        if (message == null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 on, a notification needs a channel, and "cat1" here must match the
            // channel id given to the builder below. Creating a channel that already exists again
            // is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "cat1";
                NotificationChannel
                        channel = new NotificationChannel(CHANNEL_ID,
                        "Channel name",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Channel description");
                notificationManager.createNotificationChannel(channel);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Intent openIntent = new Intent(context, FlowersBaseActivity.class);
            // CLEAR_TOP closes any activities above an existing FlowersBaseActivity rather than
            // stacking another copy on top of them.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and refreshes its
            // extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String text = "Learn and draw " + DrawConstants.defaultDrawingName + " with " + context.getResources().getString(R.string.app_name);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cat1");
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(text);
            builder.setStyle(bigText);
            int color = context.getResources().getColor(R.color.colorPrimary);
            builder.setColor(color);
            builder.setSound(notificationSound);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentText(text);
            builder.setLargeIcon(largeIcon);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            builder.setWhen(when);
            builder.setContentIntent(pIntent);
            // The pattern alternates wait and vibrate times in ms: wait 1 s, vibrate 1 s, pause 1
            // s, vibrate 1 s, pause 1 s.
            long[] vibrate = new long[]{1000, 1000, 1000, 1000, 1000};
            builder.setVibrate(vibrate);
            // The fixed id 100 makes each new reminder replace the previous one instead of
            // stacking.
            notificationManager.notify(100, builder.build());
        } else {
            AppUtils.saveNotification(null);
        }
    }
}
