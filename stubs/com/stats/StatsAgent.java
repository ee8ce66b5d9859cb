/*
 * Stand-in for the analytics agent (com.stats), a service this project can't reach: it logs
 * each event and sends nothing.
 */
package com.stats;

import android.content.Context;
import android.util.Log;

public class StatsAgent {
    public static void onEvent(Context context, int eventId) {
        Log.i("StatsAgent", "event " + eventId);
    }
}
