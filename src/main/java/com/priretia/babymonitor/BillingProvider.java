package com.priretia.babymonitor;

import android.content.Context;

import com.priretia.babymonitor.data.billing.BillingDataSource;

public abstract class BillingProvider implements c4.a_2 {
    /**
     * Static factory that case 3 of the root ProviderSwitch calls for billing.
     */
    public static BillingDataSource provideBilling(Context context) {
        return R3.b_2.c(BillingModule.INSTANCE.provideBilling(context));
    }
}
