/*
 * Keeps the signed-in user's name and email, plus optional remembered login credentials, in one
 * private SharedPreferences file. All writes go through a single editor made in the constructor.
 * createUserLoginSession and logoutUser write and remove the session keys. rememberLogin and the
 * getters for email, password and remember work on a separate set of keys. Logging out therefore
 * leaves remembered credentials in place, while clearUserSession wipes both sets.
 */
package com.ixronor.maxxanprivilegeapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREFER_NAME = "MaxxanUserPref";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";


    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";

    public static final String KEY_EMAIL_R = "email_r";
    public static final String KEY_PASSWORD_R = "password";
    public static final String KEY_REMEMBER = "remember";

    public UserSessionManager(Context context){
        this._context = context;
        sharedpreferences = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        // Every method reuses this one editor. commit() writes synchronously, while rememberLogin
        // uses apply(), which writes in the background.
        editor = sharedpreferences.edit();
    }

    public void createUserLoginSession(String name, String email){
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    /**
     * This overload leaves any name stored earlier untouched.
     */
    public void createUserLoginSession(String email){
        editor.putBoolean(IS_USER_LOGIN, true);
        editor.putString(KEY_EMAIL, email);
        editor.commit();
    }

    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Keys that were never set map to null rather than being left out of the map.
        user.put(KEY_NAME, sharedpreferences.getString(KEY_NAME, null));
        user.put(KEY_EMAIL, sharedpreferences.getString(KEY_EMAIL, null));
        return user;
    }

    public void logoutUser(){
        editor.remove(KEY_EMAIL);
        editor.remove(KEY_NAME);
        editor.remove(IS_USER_LOGIN);
        editor.commit();

        Intent i = new Intent(_context, LoginActivity.class);
        // NEW_TASK is added because _context may not be an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }

    public void clearUserSession(){
        editor.clear();
        editor.commit();
    }

    public void rememberLogin(String email, String password, Boolean remember){
        // remember must not be null, since equals is called on it.
        if(remember.equals(true)) {
            editor.putString(KEY_EMAIL_R, email);
            editor.putString(KEY_PASSWORD_R, password);
            editor.putBoolean(KEY_REMEMBER, true);
            editor.apply();
        }else{
            editor.putBoolean(KEY_REMEMBER, false);
            editor.remove(KEY_EMAIL_R);
            editor.remove(KEY_PASSWORD_R);
            editor.apply();
        }
    }

    public String getEmail(){
        return sharedpreferences.getString(KEY_EMAIL_R, null);
    }

    public String getPassword(){
        return sharedpreferences.getString(KEY_PASSWORD_R, null);
    }

    public Boolean getRemember(){
        // Returns false when nothing was stored.
        return sharedpreferences.getBoolean(KEY_REMEMBER, false);
    }
}
