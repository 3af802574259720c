/*
 * Static helpers for ad targeting. One returns the device's last known location when coarse
 * location is granted. The others turn a yyyy-MM-dd birthday into whole years of age.
 * parseBirthday returns null for anything unusable, and getAge turns that null into -1, so an
 * unknown birthday flows through as -1.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TargetingHelper {

    /** The last known location of any provider, null when there is none or no permission. */
    public static Location getLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked, in the order the manager lists them. The first
        // provider with a fix wins, even if a later one holds a newer fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /** A birthday as yyyy-MM-dd, null when it is empty or unreadable. */
    public static Calendar parseBirthday(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects dates that don't exist, such as 30 February, instead of rolling
        // them into March.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(birthday));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole years from the birthday to today, -1 without one. */
    public static int getAge(Calendar birthday) {
        if (birthday == null) {
            return -1;
        }
        Calendar today = Calendar.getInstance();
        // Counts calendar years, then takes one off if this year's birthday is still ahead. For a
        // birthday of 1990-06-10 checked on 2020-06-09, 30 years on is 2020-06-10 00:00, which is
        // after today, so the age is 29. On the day itself, midnight is not after the current
        // time, so the age is 30.
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        Calendar birthdayThisYear = (Calendar) birthday.clone();
        birthdayThisYear.add(Calendar.YEAR, age);
        return birthdayThisYear.after(today) ? age - 1 : age;
    }
}
