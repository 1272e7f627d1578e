package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the support library's notification builder, under the shrunk names the app calls.
 * It hands each call on to the framework's Notification.Builder.
 */
public class ad {
    private final Context context;
    private final Notification.Builder builder;

    public ad(Context context) {
        this.context = context;
        builder = new Notification.Builder(context);
    }

    /** Small icon: the app's icon. */
    public ad a() {
        builder.setSmallIcon(context.getApplicationInfo().icon);
        return this;
    }

    /** Title. */
    public ad a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** Text. */
    public ad b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** What a tap opens. */
    public ad a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** Cancel on tap. */
    public ad b() {
        builder.setAutoCancel(true);
        return this;
    }

    /** Builds the notification. */
    public Notification c() {
        return builder.build();
    }
}
