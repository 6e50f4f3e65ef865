package app.zalrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that currently ignores every broadcast it receives.
 */
public class MyBroadcast extends BroadcastReceiver {
    public MyBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
