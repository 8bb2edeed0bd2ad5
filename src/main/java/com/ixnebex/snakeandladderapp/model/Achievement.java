package com.ixnebex.snakeandladderapp.model;

/**
 * One statistic row of AchivementsProfileActivity: its icon, title and value.
 */
public class Achievement {
    int icon;
    String title;
    String value;

    public Achievement(int icon, String title, String value) {
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
