package com.eldenex.evs_launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SalvaPreferenze {

    public static final String EVS_PREF = "pref_evs";
    public static final String PREF_COMPANY_ID = "pref_company_id";
    public static final String USER_NAME = "pref_user_name";
    public static final String USER_ID = "pref_user_id";
    public static final String USER_EMAIL = "pref_user_email";
    public static final String USER_PWD = "pref_user_pwd";
    public static final String AUTO_LOGIN = "pref_autologin";
    public static final String PREF_COMPANY = "pref_company";
    public static final String COMPANY_LOGO_URL = "company_logo_url";
    public static final String APPS = "pref_apps";
    public static final String PREFER_APPS = "pref_prefer_apps";
    public static final String NO_UPDATE_APPS = "pref_no_udpate_apps";
    public static final String USER_ALL_APPS = "pref_user_all_apps";
    public static final String USER_HAS_SETTINGS = "pref_user_has_settings";
    public static final String USER_SETTINGS = "pref_user_settings";
    public static final String USER_UPDATES = "pref_user_updates";
    public static final String USER_BACKGROUND = "pref_background";
    public static final String USER_SLIDE_EFFECT_ID = "pref_slide_effect_id";
    public static final String LAST_POS = "pref_last_pos";
    public static final String NO_LOGIN = "pref_no_login";

    static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    //ultima posizione e accesso senza login
    public static void setLastPos(Context ctx, String posString) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(LAST_POS, posString);
        editor.apply();
    }

    public static String getLastPos(Context ctx) {
        return getSharedPreferences(ctx).getString(LAST_POS, "");
    }

    public static void setNoLogin(Context ctx, boolean isNoLogged) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(NO_LOGIN, isNoLogged);
        editor.apply();
    }

    public static boolean getNoLogin(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(NO_LOGIN, false);
    }

    //indica lo slide effect per la transition anim
    public static void setUserSlideEffectId(Context ctx, int id) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(USER_SLIDE_EFFECT_ID, id);
        editor.apply();
    }

    public static int getUserSlideEffectId(Context ctx) {
        return getSharedPreferences(ctx).getInt(USER_SLIDE_EFFECT_ID, -1);
    }

    //indica il colore dello sfondo del launcher
    public static void setBackground(Context ctx, String color) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(USER_BACKGROUND, color);
        editor.apply();
    }

    public static String getBackground(Context ctx) {
        return getSharedPreferences(ctx).getString(USER_BACKGROUND, "#000032");
    }

    //indica se nel menu si selezionano tutte le app o solo le preferite
    public static void setAllApps(Context ctx, boolean allApps) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(USER_ALL_APPS, allApps);
        editor.apply();
    }

    public static boolean getAllApps(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(USER_ALL_APPS, true);
    }

    //impostazioni della dashboard
    public static void setSettings(Context ctx, String settings) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(USER_SETTINGS, settings);
        editor.apply();
    }

    public static String getSettings(Context ctx) {
        return getSharedPreferences(ctx).getString(USER_SETTINGS, "");
    }

    //dice se l'utente ha le impostazioni della dashboard
    public static void setHasSettings(Context ctx, boolean hasSettings) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(USER_HAS_SETTINGS, hasSettings);
        editor.apply();
    }

    public static boolean getHasSettings(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(USER_HAS_SETTINGS, true);
    }

    //attiva o disattiva gli aggiornamenti
    public static void setUpdates(Context ctx, boolean showUpdates) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(USER_UPDATES, showUpdates);
        editor.apply();
    }

    public static boolean showUpdates(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(USER_UPDATES, true);
    }

    //dati della compagnia
    public static void setCompany(Context ctx, String companyObj) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_COMPANY, companyObj);
        editor.apply();
    }

    public static String getCompany(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_COMPANY, "");
    }

    //dati dell'utente loggato
    public static void setUserDetail(Context ctx, String tag, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(tag, value);
        editor.apply();
    }

    public static String getUserDetail(Context ctx, String userDetailTag) {
        return getSharedPreferences(ctx).getString(userDetailTag, "");
    }

    //array app dell'utente
    public static void setApps(Context ctx, Set<String> appList) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putStringSet(APPS, appList);
        editor.apply();
    }

    public static Set<String> getApps(Context ctx) {
        return getSharedPreferences(ctx).getStringSet(APPS, null);
    }

    //array app no update dell'utente
    public static void setNoUpdateApps(Context ctx, Set<String> appList) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putStringSet(NO_UPDATE_APPS, appList);
        editor.apply();
    }

    public static Set<String> getNoUpdateApps(Context ctx) {
        return getSharedPreferences(ctx).getStringSet(NO_UPDATE_APPS, null);
    }

    //array app preferite dell'utente
    public static void setAppsPreferite(Context ctx, Set<String> appList) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putStringSet(PREFER_APPS, appList);
        editor.apply();
    }

    public static Set<String> getAppsPreferite(Context ctx) {
        return getSharedPreferences(ctx).getStringSet(PREFER_APPS, null);
    }

    //cancella uno o più tag dalla preferenze
    public static void cancellaPreferenza(Context ctx, String... tag) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        for (String s : tag) editor.remove(s).apply();
    }

    //cancella tutte le preferenze
    public static void cancellaPreferenze(Context ctx) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.clear();
        editor.apply();
    }

    //imposta e prendi l'id della compagnia
    public static void setCompanyId(Context ctx, String id) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putString(PREF_COMPANY_ID, id);
        editor.apply();
    }

    public static String getCompanyId(Context ctx) {
        return getSharedPreferences(ctx).getString(PREF_COMPANY_ID, "0");
    }
}
