package com.eldenex.evs_launcher.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldenex.evs_launcher.objects.Setting;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {

    //DataBase info
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "db_launcher";

    //Table Nomi
    public static final String TABLE_SETTINGS = "db_launcher_settings";

    //Settings colonne
    public static final String SETTING_ID = "setting_id";
    public static final String SETTING_NAME = "setting_name";
    public static final String SETTING_ICON = "setting_icon";
    public static final String SETTING_CODE_NAME = "setting_code_name";

    //costruttore
    public Database(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_SETTINGS_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "("
                + SETTING_ID + " INTEGER PRIMARY KEY," + SETTING_NAME + " TEXT,"
                + SETTING_ICON + " BLOB," + SETTING_CODE_NAME + " TEXT" + ")";
        db.execSQL(CREATE_SETTINGS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Cancella le vecchie tabelle se presenti
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        // Crea le nuove tabelle
        onCreate(db);
    }

    public long addSetting(String id_setting, String setting_name, Bitmap icon, String setting_code_name) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(SETTING_ID, id_setting);
        values.put(SETTING_NAME, setting_name);
        values.put(SETTING_ICON, getBitmapAsByteArray(icon));
        values.put(SETTING_CODE_NAME, setting_code_name);

        //Inserisci riga nel database
        long i = db.insert(TABLE_SETTINGS, null, values);
        db.close(); // chiudi connessione database

        return i;
    }

    //Ottieni tutte le impostazioni dal database
    public ArrayList<Setting> getAllSetting() {
        ArrayList<Setting> settingList = new ArrayList<Setting>();
        // Seleziona tutte le righe dalla tabelle
        String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Cicla su tutte le righe e aggiungi alla lista
        if (cursor.moveToFirst()) {
            do {
                Setting setting = new Setting();
                setting.setId(cursor.getString(0));
                setting.setName(cursor.getString(1));
                setting.setIcon(BitmapFactory.decodeByteArray(cursor.getBlob(2), 0, cursor.getBlob(2).length));
                settingList.add(setting);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return setting list
        return settingList;
    }

    //Ottieni i conteggi setting table
    public int getSettingsCount() {

        String countQuery = "SELECT * FROM " + TABLE_SETTINGS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //reset tutto le tabelle database
    public void resetTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_SETTINGS, null, null);
        db.close();
    }

    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        return outputStream.toByteArray();
    }
}
