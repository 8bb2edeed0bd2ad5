package com.ixnebex.snakeandladderapp.model;

/**
 * One row of the rankings (ranking_list): the player, their rank and the value they are ranked
 * by, all as the server's strings. hasProfilePic is "t" when profilePicUrl names an uploaded
 * picture (a file name under PROFILE_PIC_URL).
 */
public class HighlightRankingItem {
    String playerName;
    String rankingNo;
    String value;
    String hasProfilePic;
    String profilePicUrl;

    public HighlightRankingItem(String playerName, String rankingNo, String value, String hasProfilePic,
                                String profilePicUrl) {
        this.playerName = playerName;
        this.rankingNo = rankingNo;
        this.value = value;
        this.hasProfilePic = hasProfilePic;
        this.profilePicUrl = profilePicUrl;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getRankingNo() {
        return rankingNo;
    }

    public String getValue() {
        return value;
    }

    public String hasProfilePic() {
        return hasProfilePic;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
