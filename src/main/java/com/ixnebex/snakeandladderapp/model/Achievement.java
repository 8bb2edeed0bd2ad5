package com.ixnebex.snakeandladderapp.model;

/**
 * One statistic row of AchivementsProfileActivity: its icon, title and value.
 */
public class Achievement {
    int icon;
    String title;
    String matchesWon;

    public Achievement(int icon, String title, String matchesWon) {
        this.icon = icon;
        this.title = title;
        this.matchesWon = matchesWon;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMatchesWon() {
        return matchesWon;
    }
}
