/*
 * Wraps one DataStoreService supplied at construction and exposes it as a final field, with no
 * other state or behaviour.
 */
package com.moloco.sdk.internal.services.usertracker;

import com.moloco.sdk.internal.services.DataStoreService;

public final class UserTrackerDataStore
{
    public final DataStoreService dataStoreService;
    
    public UserTrackerDataStore(final DataStoreService dataStoreService) {
        super();
        if_.c_2.o(dataStoreService, "dataStoreService");
        this.dataStoreService = dataStoreService;
    }
}
