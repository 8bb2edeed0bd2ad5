package com.ixnebex.snakeandladderapp.database;

import android.net.Uri;

public interface SnakeUri
{
    public static final String AUTHORITY = "com.ixnebex.snakeandladderapp";
    Uri snakeUri = Uri.parse("content://"+AUTHORITY + "/" + DatabaseHelper.SNAKE_TABLE);
}
