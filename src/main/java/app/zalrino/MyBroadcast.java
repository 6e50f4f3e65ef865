/*
 * Maps each phone state broadcast to a numbered command (ringing 1, off hook 2, idle 3) and starts
 * RecordService with it, together with the incoming number extra.
 */
package app.zalrino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Receiver that turns phone state changes into RecordService commands: ringing is 1 with the
 * incoming number, off hook 2, idle 3.
 */
public class MyBroadcast extends BroadcastReceiver {
    public MyBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state may be null; since each check calls equals on the constant, a null state
        // matches none and reaches the return.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int commandType;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            commandType = 1;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            commandType = 2;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            commandType = 3;
        } else {
            return;
        }
        // The number extra can be null, for example when off hook or idle; RecordService stores it
        // only on command 1 and only when it has none yet.
        context.startService(new Intent(context, RecordService.class)
                .putExtra("commandType", commandType)
                .putExtra("phoneNumber", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)));
    }
}
