package it.obvario.ondanews;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers shared by the fragments: the connection check and the date strings of the archive.
 */
public class Utils {

    private static final String[] MESI = {"Gennaio", "Febbraio", "Marzo", "Aprile", "Maggio",
            "Giugno", "Luglio", "Agosto", "Settembre", "Ottobre", "Novembre", "Dicembre"};

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The month's Italian name from its 0-based index (0 = Gennaio).
     */
    public static String getMonthString(int month) {
        return MESI[month];
    }

    /**
     * The 1-based, two-digit month for the request (0 = "01").
     */
    public static String getMonthStringForRequest(int month) {
        return String.format("%02d", month + 1);
    }

    /**
     * The two-digit day for the request (5 = "05").
     */
    public static String getDayStringForRequest(int day) {
        return String.format("%02d", day);
    }
}
