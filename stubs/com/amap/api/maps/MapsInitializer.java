// Stand-in for AMap's MapsInitializer: keeps the application context the map classes decode resources with.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static volatile Context context;

    public static void initialize(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }
}
