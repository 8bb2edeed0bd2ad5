/*
 * Holds one ranking entry as the server's strings, set once in the constructor and read through
 * getters.
 */
package com.ixnebex.snakeandladderapp.model;

/**
 * A ranking row under the other getter names (RankingAdapter, FriendsRankingAdapter): the same
 * strings as HighlightRankingItem.
 */
public class CoinsRank {
    String userName;
    String rank;
    String value;
    /**
     * A text flag rather than a boolean, so callers compare strings.
     */
    String hasProfilePic;
    String profilePic;

    /**
     * All five arguments are String, so a swapped pair compiles silently.
     */
    public CoinsRank(String userName, String rank, String value, String hasProfilePic, String profilePic) {
        this.userName = userName;
        this.rank = rank;
        this.value = value;
        this.hasProfilePic = hasProfilePic;
        this.profilePic = profilePic;
    }

    public String getUserName() {
        return userName;
    }

    public String getRank() {
        return rank;
    }

    public String getValue() {
        return value;
    }

    public String getHasProfilePic() {
        return hasProfilePic;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
