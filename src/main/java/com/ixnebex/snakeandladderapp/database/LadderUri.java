package com.ixnebex.snakeandladderapp.database;

import android.net.Uri;

public interface LadderUri
{
    public static final String AUTHORITY = "com.ixnebex.snakeandladderapp";
    Uri ladderUri = Uri.parse("content://"+AUTHORITY + "/" + DatabaseHelper.LADDER_TABLE);
}
