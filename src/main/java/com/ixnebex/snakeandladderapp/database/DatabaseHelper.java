/*
 * Declares the SQLite schema for ladders, snakes, offers, match history, shop purchases, rewards,
 * offers won and recently played friends, and creates it when a new database file is opened. The
 * read and write methods don't use this helper's own database. Each one calls the caller's
 * ContentResolver with one of the Uri constants, whose path is a table name that MyContentProvider
 * matches, and the provider opens its own DatabaseHelper. Read methods copy columns as strings
 * into model objects and print any exception instead of throwing it. Write methods pass the
 * caller's ContentValues through unchanged, so their keys must be the column names declared here.
 */
package com.ixnebex.snakeandladderapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.model.Player;
import com.ixnebex.snakeandladderapp.model.Snake;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.ixnebex.snakeandladderapp.model.Ladder;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper, its onCreate and onUpgrade run only when something calls
 * getWritableDatabase or getReadableDatabase on an instance, which in this package happens in
 * MyContentProvider.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Raising this number makes onUpgrade run with the stored number on the next open, and the
     * rows already in the file are kept.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "snake_and_ladder_db.db";

    /**
     * Each table name is also the path segment of its content URI, so renaming one changes the URI
     * that the Uri interfaces build and the provider matches.
     */
    public static final String LADDER_TABLE = "table_ladder";

    public static final String SNAKE_TABLE = "table_snake";

    public static final String TABLE_OFFERS = "table_offers";

    public static final String MATCH_DETAILS_TABLE = "table_match_details";

    public static final String SHOP_DETAILS_TABLE = "table_shop_details";

    public static final String TABLE_REWARD_DETAILS = "table_reward_details";

    public static final String TABLE_OFFERS_WON = "table_offers_won";

    public static final String TABLE_RECENTLY_PLAYED_FRIENDS = "table_recently_played_friends";



    /**
     * Every square, coordinate and size column is text, so numbers come back as strings and
     * selections compare them as text.
     */
    private static final String CREATE_TABLE_LADDER = "CREATE TABLE IF NOT EXISTS " + LADDER_TABLE + "( _id integer PRIMARY KEY AUTOINCREMENT, col_start_point text, col_end_point text, col_start_x text, col_start_y text, col_parallel_start text, col_parallel_end text, col_width text, col_height text, col_image_name text);";

    /**
     * Has the same columns as the ladder table, so snake rows are read exactly as ladder rows are.
     */
    private static final String CREATE_TABLE_SNAKE = "CREATE TABLE IF NOT EXISTS " + SNAKE_TABLE + "( _id integer PRIMARY KEY AUTOINCREMENT, col_start_point text, col_end_point text, col_start_x text, col_start_y text, col_parallel_start text, col_parallel_end text, col_width text, col_height text, col_image_name text);";

    private static final String CREATE_TABLE_OFFERS = "CREATE TABLE IF NOT EXISTS " + TABLE_OFFERS + "( _id integer PRIMARY KEY AUTOINCREMENT, col_offer_provider text, col_offer_id text, col_offer_name text, col_offer_value text, col_offer_max_value text, col_offer_mechanism text, col_offer_code text, col_offer_description text);";

    /**
     * These names must match the ContentValues keys that callers use and the names that
     * getMatchDetails reads, including col_antipoision_used as spelled.
     */
    private static final String CREATE_TABLE_MATCH_DETAILS = "CREATE TABLE IF NOT EXISTS " + MATCH_DETAILS_TABLE + "( _id integer PRIMARY KEY AUTOINCREMENT, col_match_duration text, col_turns_played text, col_coins_won text, col_antipoision_used text, col_snake_bites text, col_ladder_climbed text, col_you_killed_opponent text, col_opponent_killed_you text, col_black_cards text, col_red_cards text, col_match_type text, col_match_status text, col_match_score text, col_opponent_name text);";

    private static final String CREATE_TABLE_SHOP_DETAILS = "CREATE TABLE IF NOT EXISTS " + SHOP_DETAILS_TABLE + "( _id integer PRIMARY KEY AUTOINCREMENT, col_item_id text, col_purchase_quantity text, col_cardType text, col_total_amount text);";

    /**
     * Has no IF NOT EXISTS clause, so it may only run from onCreate, where the table cannot exist
     * yet.
     */
    private static final String CREATE_TABLE_REWARD_DETAILS = "create table " + TABLE_REWARD_DETAILS + "( _id integer PRIMARY KEY AUTOINCREMENT, col_mob_no text, col_sent_on text, col_offer_type text);";

    private static final String CREATE_TABLE_OFFERS_WON = "CREATE TABLE IF NOT EXISTS " + TABLE_OFFERS_WON + "( _id integer PRIMARY KEY AUTOINCREMENT, offer_id text, coupon_code text, offer_text text, offer_valid_to text, offer_value text);";

    /**
     * Because user_id is NOT NULL UNIQUE, a row without a user_id or with one already stored is
     * rejected, and SQLiteDatabase.insert reports this as -1 rather than throwing.
     */
    private static final String CREATE_TABLE_RECENTLY_PLAYED_FRIENDS = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENTLY_PLAYED_FRIENDS + "( _id integer PRIMARY KEY AUTOINCREMENT, user_name text, user_id text NOT NULL UNIQUE, profile_pic_url text);";

    public DatabaseHelper(Context context)
    {
        // Passes the application context, so the helper does not keep a reference to the caller's
        // own context.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the start square of every ladder row as an Integer, so a stored "12" becomes 12.
     * Duplicates are kept and no sort order is requested.
     */
    public List<Integer> getLadderStartPoints(Context context)
    {
        List<Integer> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when a conversion below throws.
        try (Cursor cursor = context.getContentResolver().query(LadderUri.ladderUri, null, null, null, null, null))
        {
            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        // A null or non-numeric value throws here. The catch prints it, and the
                        // squares read so far are returned.
                        list.add(Integer.valueOf(cursor.getString(cursor.getColumnIndex("col_start_point"))));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the ladders whose start square equals number, built as Ladder objects. The
     * number is bound as text: 7 becomes "7" and matches a stored "7", but a stored "07" would not
     * match.
     */
    public List<Ladder> getLaddersFrom(Context context, int number) {

        List<Ladder> list = new ArrayList<>();
        String[] selectionArgs = {String.valueOf(number)};
        String selection = "col_start_point = ?";

        try
        {
            Cursor cursor = context.getContentResolver().query(LadderUri.ladderUri, null, selection, selectionArgs, null, null);

            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        String start_point = cursor.getString(cursor.getColumnIndex("col_start_point"));

                        String end_point = cursor.getString(cursor.getColumnIndex("col_end_point"));

                        String start_x = cursor.getString(cursor.getColumnIndex("col_start_x"));

                        String start_y = cursor.getString(cursor.getColumnIndex("col_start_y"));

                        String parallel_start = cursor.getString(cursor.getColumnIndex("col_parallel_start"));

                        String parallel_end = cursor.getString(cursor.getColumnIndex("col_parallel_end"));

                        String width = cursor.getString(cursor.getColumnIndex("col_width"));

                        String height= cursor.getString(cursor.getColumnIndex("col_height"));

                        String image_name = cursor.getString(cursor.getColumnIndex("col_image_name"));

                        // Passes the nine column strings in table order, unconverted.
                        Ladder ladder = new Ladder(start_point, end_point, start_x, start_y, parallel_start, parallel_end,
                                                    width, height, image_name);

                        list.add(ladder);
                    }
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Filters on user_id, and because that column is unique the list holds at most one Player. An
     * unknown id gives an empty list.
     */
    public List<Player> getFriendsByUserId(Context context, String userId)
    {
        List<Player> list = new ArrayList<>();
        String[] selectionArgs= {userId};
        String selection="user_id = ?";

        try {


            Cursor cursor = context.getContentResolver().query(RecentFriendsUri.recentFriendsUri, null, selection, selectionArgs, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                        String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                        String profile_pic_url = cursor.getString(cursor.getColumnIndex("profile_pic_url"));

                        // Every Player built from a stored row gets false as its third argument.
                        Player player = new Player(userName,user_id,false,profile_pic_url);
                        list.add(player);

                    }
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Keys must be the ladder table's col_ names. A number put here is stored as text because the
     * column has text affinity, so 7 is kept as "7" and is later found by getLaddersFrom(context,
     * 7).
     */
    public void insertLadder(Context context,ContentValues contentValues)
    {
        context.getContentResolver().insert(LadderUri.ladderUri, contentValues);
    }

    /**
     * Adds nothing when the user_id is already stored (the column is unique).
     */
    public void insertFriend(Context context, ContentValues contentValues)
    {
        context.getContentResolver().insert(RecentFriendsUri.recentFriendsUri, contentValues);
    }

    /**
     * Changes only the columns in contentValues for the row with this user_id. The changed-row
     * count is discarded, so an unknown id has no visible effect.
     */
    public void updateFriend(Context context, ContentValues contentValues, String user_id)
    {

        String selection = "user_id = ?";

        String[] selectionArgs = {user_id};

        context.getContentResolver().update(RecentFriendsUri.recentFriendsUri, contentValues, selection, selectionArgs);

    }

    /**
     * Returns the number of rows removed: 1 when the id was stored and 0 otherwise, because
     * user_id is unique.
     */
    public int deleteFriend(Context context, String user_id)
    {

        String selection = "user_id= ?";

        String[] selectionArgs = {user_id};

        int value = context.getContentResolver().delete(RecentFriendsUri.recentFriendsUri, selection, selectionArgs);

        return value;

    }

    /**
     * Works like getLadderStartPoints, but reads the snake table.
     */
    public List<Integer> getSnakeStartPoints(Context context)
    {
        List<Integer> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(SnakeUri.snakeUri, null, null, null, null, null))
        {
            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        // A null or non-numeric value ends the loop through the catch, and the
                        // squares already collected are returned.
                        list.add(Integer.valueOf(cursor.getString(cursor.getColumnIndex("col_start_point"))));
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Matches the start square as text, the same way as getLaddersFrom, but reads the snake table
     * and builds Snake objects.
     */
    public List<Snake> getSnakesFrom(Context context, int number) {

        List<Snake> list = new ArrayList<>();
        String[] selectionArgs = {String.valueOf(number)};
        String selection = "col_start_point = ?";

        try
        {
            Cursor cursor = context.getContentResolver().query(SnakeUri.snakeUri, null, selection, selectionArgs, null, null);

            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        String start_point = cursor.getString(cursor.getColumnIndex("col_start_point"));

                        String end_point = cursor.getString(cursor.getColumnIndex("col_end_point"));

                        String start_x = cursor.getString(cursor.getColumnIndex("col_start_x"));

                        String start_y = cursor.getString(cursor.getColumnIndex("col_start_y"));

                        String parallel_start = cursor.getString(cursor.getColumnIndex("col_parallel_start"));

                        String parallel_end = cursor.getString(cursor.getColumnIndex("col_parallel_end"));

                        String width = cursor.getString(cursor.getColumnIndex("col_width"));

                        String height= cursor.getString(cursor.getColumnIndex("col_height"));

                        String image_name = cursor.getString(cursor.getColumnIndex("col_image_name"));

                        Snake snake = new Snake(start_point, end_point, start_x, start_y, parallel_start, parallel_end,
                                width, height, image_name);

                        list.add(snake);
                    }
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Each call adds a new row with its own autoincremented _id. That id is what getMatchDetails
     * reports and what deleteMatchDetails takes.
     */
    public void insertMatchDetails(Context context, ContentValues contentValues)
    {
        context.getContentResolver().insert(MatchDetailsUri.matchDetailsUri, contentValues);
    }

    /**
     * Reads every match row, with no filter or sort, into MatchLog objects. An exception is
     * printed, and the entries built so far are returned.
     */
    public List<MatchLog> getMatchDetails(Context context) {

        List<MatchLog> list = new ArrayList<>();

        try
        {
            Cursor cursor = context.getContentResolver().query(MatchDetailsUri.matchDetailsUri, null, null, null, null, null);

            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        // The _id is read as a string so that it can be handed back unchanged to
                        // deleteMatchDetails.
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String match_duration = cursor.getString(cursor.getColumnIndex("col_match_duration"));

                        String turns_played = cursor.getString(cursor.getColumnIndex("col_turns_played"));

                        String coins_won = cursor.getString(cursor.getColumnIndex("col_coins_won"));

                        String antipoision_used = cursor.getString(cursor.getColumnIndex("col_antipoision_used"));

                        String snake_bites = cursor.getString(cursor.getColumnIndex("col_snake_bites"));

                        String ladder_climbed = cursor.getString(cursor.getColumnIndex("col_ladder_climbed"));

                        String you_killed_opponent = cursor.getString(cursor.getColumnIndex("col_you_killed_opponent"));

                        String opponent_killed_you = cursor.getString(cursor.getColumnIndex("col_opponent_killed_you"));

                        String black_cards = cursor.getString(cursor.getColumnIndex("col_black_cards"));

                        String red_cards = cursor.getString(cursor.getColumnIndex("col_red_cards"));

                        String match_type = cursor.getString(cursor.getColumnIndex("col_match_type"));

                        String match_status = cursor.getString(cursor.getColumnIndex("col_match_status"));

                        String opponent_name = cursor.getString(cursor.getColumnIndex("col_opponent_name"));

                        String match_score = cursor.getString(cursor.getColumnIndex("col_match_score"));

                        // The MatchLog argument order differs from the column order: id comes
                        // after match_status, and match_score comes before opponent_name. Keep
                        // both sides in step when adding a field.
                        MatchLog matchLog = new MatchLog(match_duration, turns_played, coins_won, antipoision_used, snake_bites,
                                                        ladder_climbed, you_killed_opponent, opponent_killed_you, black_cards, red_cards,
                                                        match_type, match_status, id, match_score, opponent_name);
                        list.add(matchLog);
                    }
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Keys are col_item_id, col_purchase_quantity, col_cardType and col_total_amount, and each
     * call adds a separate row.
     */
    public void insertShopDetails(Context context, ContentValues contentValues)
    {
        context.getContentResolver().insert(ShopDetailsUri.shopDetailsUri, contentValues);
    }

    /**
     * The id is bound as text, but _id is an integer key, so SQLite compares it as a number and
     * "5" removes the row whose _id is 5. Nothing is returned, so a missing id goes unnoticed.
     */
    public void deleteMatchDetails(Context context, String id)
    {
        String selection = "_id= ?";
        String[] selectionArgs = {id};

        context.getContentResolver().delete(MatchDetailsUri.matchDetailsUri, selection, selectionArgs);
    }

    /**
     * Returns every stored friend in the order the query yields, mapped to Player the same way as
     * in getFriendsByUserId.
     */
    public List<Player> getRecentFriends(Context context)
    {
        List<Player> list = new ArrayList<>();
        try
        {
            Cursor cursor = context.getContentResolver().query(RecentFriendsUri.recentFriendsUri, null, null, null, null, null);

            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        String userName = cursor.getString(cursor.getColumnIndex("user_name"));
                        String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                        String profile_pic_url = cursor.getString(cursor.getColumnIndex("profile_pic_url"));

                        Player player = new Player(userName,user_id,false,profile_pic_url);
                        list.add(player);
                    }
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Keys must be the snake table's col_ names, and they are stored as text in the same way as in
     * insertLadder.
     */
    public void insertSnake(Context context, ContentValues contentValues)
    {
        context.getContentResolver().insert(SnakeUri.snakeUri, contentValues);
    }

    /**
     * recordId is the _id string that each PurchaseItem carries from getShopDetails. Returns 1
     * when that row existed and 0 otherwise.
     */
    public int deleteShopDetails(Context context, String recordId)
    {

        String selection = "_id= ?";
        String[] selectionArgs = {recordId};

        return context.getContentResolver().delete(ShopDetailsUri.shopDetailsUri, selection, selectionArgs);
    }

    /**
     * Reads every purchase row, with no filter or sort. An exception is printed, and the items
     * built so far are returned.
     */
    public List<PurchaseItem> getShopDetails(Context context) {

        List<PurchaseItem> list = new ArrayList<>();
        try
        {
            Cursor cursor = context.getContentResolver().query(ShopDetailsUri.shopDetailsUri, null, null, null, null, null);

            if (cursor != null)
            {
                if(cursor.getCount() > 0)
                {
                    while (cursor.moveToNext())
                    {
                        String recordId = cursor.getString(cursor.getColumnIndex("_id"));
                        String item_id = cursor.getString(cursor.getColumnIndex("col_item_id"));
                        String purchase_quantity = cursor.getString(cursor.getColumnIndex("col_purchase_quantity"));
                        String total_amount = cursor.getString(cursor.getColumnIndex("col_total_amount"));
                        String card_type = cursor.getString(cursor.getColumnIndex("col_cardType"));

                        // PurchaseItem takes total_amount before card_type, which is the reverse
                        // of the table's column order.
                        PurchaseItem purchaseItem = new PurchaseItem(recordId, item_id, purchase_quantity, total_amount, card_type);
                        list.add(purchaseItem);
                    }
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * SQLiteOpenHelper calls this only for a file with no version set, inside a transaction. If
     * any statement throws, none of the tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_LADDER);
        db.execSQL(CREATE_TABLE_SNAKE);
        db.execSQL(CREATE_TABLE_OFFERS);
        db.execSQL(CREATE_TABLE_MATCH_DETAILS);
        db.execSQL(CREATE_TABLE_SHOP_DETAILS);
        db.execSQL(CREATE_TABLE_REWARD_DETAILS);
        db.execSQL(CREATE_TABLE_OFFERS_WON);
        db.execSQL(CREATE_TABLE_RECENTLY_PLAYED_FRIENDS);

    }

    /**
     * Called when a file with a lower version is opened. With DATABASE_VERSION at 3, the old
     * version is 1 or 2, so this check passes on every upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if(oldVersion<4)
        {
            // Adds only the friends table. IF NOT EXISTS keeps an existing friends table and its
            // rows, and the other tables are left as they are.
            db.execSQL(CREATE_TABLE_RECENTLY_PLAYED_FRIENDS);
        }
    }
}
