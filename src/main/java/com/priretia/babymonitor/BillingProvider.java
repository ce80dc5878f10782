/*
 * Creates the billing data source from a Context through BillingDataSourceFactory, and throws if
 * the factory returns null. The root's provider id 3 calls it.
 */
package com.priretia.babymonitor;

import android.content.Context;

import com.priretia.babymonitor.data.billing.BillingDataSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BillingProvider implements Provider {
    public static BillingDataSource provideBilling(Context context) {
        return Preconditions.checkNotNullFromProvides(BillingDataSourceFactory.INSTANCE.createBillingDataSource(context));
    }
}
