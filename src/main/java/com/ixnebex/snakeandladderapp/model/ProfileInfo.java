/*
 * Holds five profile strings, name, email, phone, avatar and country, fixed at construction and
 * read through getters.
 */
package com.ixnebex.snakeandladderapp.model;

public class ProfileInfo {
    /**
     * Fields are package-private, so other classes in the model package can read or reassign them
     * without the getters.
     */
    String name;
    String email;
    String phone;
    String avatar;
    String country;

    public ProfileInfo(String name, String email, String tDate,
                       String phone, String avatar, String country,
                       String env, String appVersion, String subBy) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
