/*
 * Keeps the Main activity's billingService field in step with the bound in-app billing service: it
 * is set from the binder on connection and cleared on disconnection.
 */
package com.syrebex.brainytrainee;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

final class AdServiceConnection implements ServiceConnection {

    final Main outer;

    AdServiceConnection(Main outer) {
        this.outer = outer;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the raw binder so calls go through the billing AIDL interface.
        outer.billingService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        outer.billingService = null;
    }
}
