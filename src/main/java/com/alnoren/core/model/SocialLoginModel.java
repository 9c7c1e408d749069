/*
 * Holds the account email, with the display name and photo URL nested in data.
 */
package com.alnoren.core.model;

/** The signed-in account bound to the user. */
public class SocialLoginModel {
    public String email;
    public DataModel data;

    public static class DataModel {
        public String display_name;
        public String photo_url;
    }
}
