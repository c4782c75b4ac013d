/*
 * Writes an exception with its stack trace to the Android error log; a null message prints as
 * "null".
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger
{
    public static void log(Exception ex)
    {
        Log.e("ErrorLogger", String.valueOf(ex.getMessage()), ex);
    }
}
