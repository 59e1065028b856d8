package com.ixdevo.gif.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that hands bound clients a DataBinder holding it.
 */
public final class DataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new DataBinder(this);
    }
}
