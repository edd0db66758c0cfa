/*
 * Mutable hours, minutes and seconds value used for the chant and list timers. Two durations are
 * equal when their total seconds match, so different splits of the same length compare equal.
 */
package com.talratia.buddhistmeditationomchant.a;

import java.util.concurrent.TimeUnit;

public class Duration {
    private int hours;
    private int minutes;
    private int seconds;

    public Duration(int hours, int minutes) {
        this(hours, minutes, 0);
    }

    public Duration(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public long toSeconds() {
        // Example: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725. The fields are not normalized, so
        // new Duration(0, 90) also totals 5400.
        return TimeUnit.MINUTES.toSeconds(minutes) + TimeUnit.HOURS.toSeconds(hours) + seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: new Duration(1, 0) equals new Duration(0, 60).
        return obj instanceof Duration && toSeconds() == ((Duration) obj).toSeconds();
    }
}
