/*
 * Builds the shop details content URI from the shared authority and table name, which the provider
 * matches as code 50.
 */
package com.ixnebex.snakeandladderapp.database;

import android.net.Uri;

public interface ShopDetailsUri
{
    public static final String AUTHORITY = "com.ixnebex.snakeandladderapp";
    Uri shopDetailsUri = Uri.parse("content://"+AUTHORITY + "/" + DatabaseHelper.SHOP_DETAILS_TABLE);
}
