/*
 * Binder that lets clients in this package reach the bound DataService.
 */
package com.ixdevo.gif.data;

import android.os.Binder;

public final class DataBinder extends Binder {
    final DataService service;

    public DataBinder(DataService service) {
        this.service = service;
    }
}
