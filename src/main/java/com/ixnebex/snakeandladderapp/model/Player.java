package com.ixnebex.snakeandladderapp.model;

/**
 * A recently played friend from table_recently_played_friends.
 */
public class Player {
    String name;
    String userId;
    String profilePic;

    /**
     * The flag is not kept; DatabaseHelper always passes false.
     */
    public Player(String name, String userId, boolean flag, String profilePic) {
        this.name = name;
        this.userId = userId;
        this.profilePic = profilePic;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
