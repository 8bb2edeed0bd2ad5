package com.ixnebex.snakeandladderapp.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

    /**
     * Set in onCreate before any other call and shared by all four operations. SQLiteOpenHelper
     * keeps the database it opened, so repeated getWritableDatabase calls reuse one connection.
     */
    private DatabaseHelper dbHelper;

    /**
     * With NO_MATCH, match returns -1 for any URI not added below, and that value falls through
     * every branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);



    static
    {
        // These codes must agree with the numbers tested in each method: 10 ladder, 20 snake, 30
        // offers, 40 match details, 50 shop, 60 rewards, 70 offers won and 80 friends.
        uriMatcher.addURI(LadderUri.AUTHORITY, DatabaseHelper.LADDER_TABLE, 10);
        uriMatcher.addURI(SnakeUri.AUTHORITY, DatabaseHelper.SNAKE_TABLE, 20);
        // The literal authority and path equal the constants used on the other lines, so changing
        // AUTHORITY or a table name means changing this literal too.
        uriMatcher.addURI("com.ixnebex.snakeandladderapp", "table_offers", 30);
        uriMatcher.addURI(MatchDetailsUri.AUTHORITY, DatabaseHelper.MATCH_DETAILS_TABLE, 40);
        uriMatcher.addURI(ShopDetailsUri.AUTHORITY, DatabaseHelper.SHOP_DETAILS_TABLE, 50);
        // These two literals also repeat the authority and the TABLE_REWARD_DETAILS and
        // TABLE_OFFERS_WON names, and must be kept equal to them.
        uriMatcher.addURI("com.ixnebex.snakeandladderapp", "table_reward_details", 60);
        uriMatcher.addURI("com.ixnebex.snakeandladderapp", "table_offers_won", 70);
        uriMatcher.addURI(RecentFriendsUri.AUTHORITY, DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS, 80);
    }

    @Override
    public boolean onCreate() {
        // The helper switches to the application context, and no database is opened until the
        // first operation asks for one.
        dbHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase  sqLiteDatabase = dbHelper.getWritableDatabase();

        // Each matched branch queries one table with the caller's projection, selection, arguments
        // and sort order, with no grouping.
        int tableCode = uriMatcher.match(uri);

        if(tableCode == 10)
        {
            return sqLiteDatabase.query(DatabaseHelper.LADDER_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 20)
        {
            return sqLiteDatabase.query(DatabaseHelper.SNAKE_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 30)
        {
            return sqLiteDatabase.query(DatabaseHelper.TABLE_OFFERS, projection, selection, selectionArgs, null, null, sortOrder);
        }
        else if(tableCode == 40)
        {
            return sqLiteDatabase.query(DatabaseHelper.MATCH_DETAILS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 50)
        {
            return sqLiteDatabase.query(DatabaseHelper.SHOP_DETAILS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 60)
        {
            return sqLiteDatabase.query(DatabaseHelper.TABLE_REWARD_DETAILS, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 70)
        {
            return sqLiteDatabase.query(DatabaseHelper.TABLE_OFFERS_WON, projection, selection, selectionArgs, null, null, sortOrder);
        }

        else if(tableCode == 80)
        {
            return sqLiteDatabase.query(DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS, projection, selection, selectionArgs, null, null, sortOrder);
        }

        // A URI that matches no table returns null instead of a cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int tableCode = uriMatcher.match(uri);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // Stays 0 when the URI matches no table, so the returned URI then ends in /0.
        long affectedId = 0;

        if(tableCode == 10) {
            // SQLiteDatabase.insert returns the new row's _id, or -1 when the row is rejected.
            affectedId = sqLiteDatabase.insert(DatabaseHelper.LADDER_TABLE, null, values);
        }

        else if(tableCode == 20)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.SNAKE_TABLE, null, values);
        }

        else if(tableCode == 30)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.TABLE_OFFERS, null, values);
        }

        else if(tableCode == 40)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.MATCH_DETAILS_TABLE, null, values);
        }

        else if(tableCode == 50)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.SHOP_DETAILS_TABLE, null, values);
        }

        else if(tableCode == 60)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.TABLE_REWARD_DETAILS, null, values);
        }

        else if(tableCode == 70)
        {
            affectedId = sqLiteDatabase.insert(DatabaseHelper.TABLE_OFFERS_WON, null, values);
        }

        else if(tableCode == 80)
        {
            // A duplicate or missing user_id is rejected by the table's constraint, so affectedId
            // becomes -1 here.
            affectedId = sqLiteDatabase.insert(DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS, null, values);
        }

        // Observers of the table URI are notified even when no row was added.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, affectedId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int tableCode = uriMatcher.match(uri);
        SQLiteDatabase  sqLiteDatabase = dbHelper.getWritableDatabase();
        // Stays 0 for an unmatched URI, so the caller sees that nothing was removed.
        int rowCount=0;
        if(tableCode == 10)
        {
            // A null selection removes every row of the table.
            rowCount = sqLiteDatabase.delete(DatabaseHelper.LADDER_TABLE, selection, selectionArgs);
        }

        else if(tableCode == 20)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.SNAKE_TABLE, selection, selectionArgs);
        }

        else if(tableCode == 30)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.TABLE_OFFERS, selection, selectionArgs);
        }

        else if(tableCode == 40)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.MATCH_DETAILS_TABLE, selection, selectionArgs);
        }

        else if(tableCode == 50)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.SHOP_DETAILS_TABLE, selection, selectionArgs);
        }

        else if(tableCode == 60)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.TABLE_REWARD_DETAILS, selection, selectionArgs);
        }

        else if(tableCode == 70)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.TABLE_OFFERS_WON, selection, selectionArgs);
        }

        else if(tableCode == 80)
        {
            rowCount = sqLiteDatabase.delete(DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS, selection, selectionArgs);
        }

        // Notifies observers of the URI even when rowCount is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int tableCode = uriMatcher.match(uri);
        SQLiteDatabase  sqLiteDatabase = dbHelper.getWritableDatabase();

        // Stays 0 for an unmatched URI, so the caller sees that nothing was changed.
        int rowCount = 0;
        if(tableCode == 10)
        {
            // Only the columns present in values change, and matching rows keep their other
            // columns.
            rowCount = sqLiteDatabase.update(DatabaseHelper.LADDER_TABLE, values, selection, selectionArgs);
        }

        else if(tableCode == 20)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.SNAKE_TABLE, values, selection, selectionArgs);
        }

        else if(tableCode == 30)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.TABLE_OFFERS, values, selection, selectionArgs);
        }
        else if(tableCode == 40)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.MATCH_DETAILS_TABLE, values, selection, selectionArgs);
        }

        else if(tableCode == 50)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.SHOP_DETAILS_TABLE, values, selection, selectionArgs);
        }

        else if(tableCode == 60)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.TABLE_REWARD_DETAILS, values, selection, selectionArgs);
        }

        else if(tableCode == 70)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.TABLE_OFFERS_WON, values, selection, selectionArgs);
        }

        else if(tableCode == 80)
        {
            rowCount = sqLiteDatabase.update(DatabaseHelper.TABLE_RECENTLY_PLAYED_FRIENDS, values, selection, selectionArgs);
        }
        // Notifies observers of the URI even when no row was updated.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }
}
