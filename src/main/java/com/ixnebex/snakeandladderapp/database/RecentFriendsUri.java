/*
 * Builds the recently played friends content URI from the shared authority and table name, which
 * the provider matches as code 80.
 */
package com.ixnebex.snakeandladderapp.database;

import android.net.Uri;

public interface RecentFriendsUri
{
    public static final String AUTHORITY = "com.ixnebex.snakeandladderapp";
    Uri recentFriendsUri = Uri.parse("content://"+AUTHORITY + "/" + DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS);
}
