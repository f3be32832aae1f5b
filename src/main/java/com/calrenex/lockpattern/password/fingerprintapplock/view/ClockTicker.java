/*
 * Keeps a lock-screen clock current. Each run reads the current time into the clock's shared
 * calendar and writes the 24-hour time, weekday and month/day into the clock's three text views.
 * It then reposts itself on the clock every 10000 ms until the clock's stopped flag is set.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.view;

import java.util.Calendar;
import java.util.Locale;

class ClockTicker implements Runnable {
    final LockScreenClock clock;

    ClockTicker(LockScreenClock clockVar) {
        this.clock = clockVar;
    }

    @Override
    public void run() {
        this.clock.calendar = Calendar.getInstance();
        // Calendar.LONG gives the full weekday name in the default locale.
        String dayOfWeek = this.clock.calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        this.clock.timeView.setText(String.format("%02d:%02d", this.clock.calendar.get(Calendar.HOUR_OF_DAY), this.clock.calendar.get(Calendar.MINUTE)));
        this.clock.dayView.setText(dayOfWeek + ", ");
        // Calendar.MONTH is zero-based, so March 5 gives 2 + 1 and prints "03/05".
        this.clock.dateView.setText(String.format("%02d/%02d", this.clock.calendar.get(Calendar.MONTH) + 1, this.clock.calendar.get(Calendar.DAY_OF_MONTH)));
        // The stop check comes after the update, so the final run still refreshes the views before
        // the loop ends.
        if (!this.clock.stopped) {
            this.clock.postDelayed(this, 10000);
        }
    }
}
