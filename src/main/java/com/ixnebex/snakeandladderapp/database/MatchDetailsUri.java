/*
 * Builds the match details content URI from the shared authority and table name, which the
 * provider matches as code 40.
 */
package com.ixnebex.snakeandladderapp.database;

import android.net.Uri;

public interface MatchDetailsUri
{
    public static final String AUTHORITY = "com.ixnebex.snakeandladderapp";
    Uri matchDetailsUri = Uri.parse("content://"+AUTHORITY + "/" + DatabaseHelper.MATCH_DETAILS_TABLE);
}
