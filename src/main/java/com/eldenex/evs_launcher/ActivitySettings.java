package com.eldenex.evs_launcher;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldenex.evs_launcher.adapters.SettingsAdapter;
import com.eldenex.evs_launcher.controllers.SlideController;
import com.eldenex.evs_launcher.objects.Setting;
import com.eldenex.evs_launcher.tasks.ControlloRete;
import com.eldenex.evs_launcher.tasks.ImageDownloader;
import com.eldenex.evs_launcher.tasks.JSONParser;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;
import com.eldenex.evs_launcher.utils.UserFunctions;
import com.eldenex.evs_launcher.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen of the launcher. Actions that affect the launcher itself (company, apps, login,
 * updates, slide effect) are not done here. They are returned to the starting activity as a result
 * code followed by finish().
 */
public class ActivitySettings extends Activity {
    /**
     * Result codes read by the activity that started this one. They must stay distinct from each
     * other.
     */
    public static final int RESULT_CODE_CAMBIA_AZIENDA=1;
    public static final int RESULT_CODE_LOGOUT=2;
    public static final int RESULT_CODE_CAMBIA_APPS=3;
    public static final int RESULT_CODE_UPDATES=4;
    public static final int RESULT_CODE_CHANGE_SLIDE_EFFECT=5;
    private static final int MINUTI=1;

    Context ctx=this;

    RelativeLayout lay_sett;
    ImageView iv_back;
    String colorbg;

    JSONObject companyObj;
    String id_company;
    /**
     * Both stay empty until GetDataUsage fills them. Both empty means no counter data.
     */
    String usage_percent ="";
    String usage_date ="";

    ListView lv_settings;
    ArrayList<Setting> settings;
    SettingsAdapter adapter;

    Setting
            s_contacts,
            s_appinfo,
            s_login,
            s_slideeffects,
            s_clear_cache;

    /**
     * Wallpapers are fetched from here as "<n>.png" or "<n>.jpg", with n from 1 to 6.
     */
    static final String WALL_PATH = "http://203.0.113.10/launcher/backgrounds/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, otherwise Android throws;
        // the title bar and status bar are both dropped for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        String icons_dir = "http://203.0.113.10/launcher/images/settings_icons/";

        // Built-in items carry a fixed id and an icon URL under icons_dir. They are added in
        // onResume, not from the server list.
        s_login = new Setting("8","LogIn", getString(R.string.login_text), icons_dir+"login_icon.png");
        s_appinfo = new Setting("1","app_info", getString(R.string.app_info), icons_dir+"info_icon.png");
        s_contacts = new Setting("2","contacts",getString(R.string.contacts_text), icons_dir+"contacts_icon.png");
        s_clear_cache = new Setting("3","clear_cache",getString(R.string.clear_cache), icons_dir+"clear_cache.png");
        s_slideeffects = new Setting("4","slide_effects",getString(R.string.slide_effects), icons_dir+"swipe_icon.png");

        lay_sett = (RelativeLayout)findViewById(R.id.layout_settings);

        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty string means no company is saved. id_company then stays null, and it also stays
        // null if the JSON cannot be parsed. GetSettings sends it either way.
        String s = SalvaPreferenze.getCompany(ctx);
        if(!s.equals("")) {
            try {
                companyObj = new JSONObject(s);
                id_company = companyObj.getString("id_company");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        lv_settings = (ListView)findViewById(R.id.lv_settings);
        settings = new ArrayList<>();

        lv_settings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

              // Code names are lowercased before matching, so the built-in "LogIn" reaches the
              // "login" case. Unknown code names do nothing.
              switch(settings.get(position).getCode_name().toLowerCase()){
                  case "app_info":
                      ShowAppInfo();
                      break;
                  case "all_apps":
                      ChangeApps();
                      break;
                  case "background":
                      // Lollipop and later offer image wallpapers; older versions get solid
                      // colours applied to this screen only.
                      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                         SelectWallpaper();
                      else
                          SelectWallpaperOld();
                      break;
                  case "contacts":
                      ShowContacts();
                      break;
                  case "company_info":
                      ShowCompanyInfo();
                      break;
                  case "change_company":
                      ChangeCompany();
                      break;
                  case "logout":
                      LogOutIn(true);
                      break;
                  case "login":
                      LogOutIn(false);
                      break;
                  case "updates":
                      FindUpdates();
                      break;
                  case "clear_cache":
                      ClearCache();
                      break;
                  case "reset":
                      Reset();
                      break;
                  case "slide_effects":
                      ChangeSlideEffect();
                      break;
                  case "android_settings":
                      startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
                      break;
              }

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume so entries are not duplicated. The four built-in
        // items always come first, in this order, followed by the server items.
        if(settings!=null&&!settings.isEmpty())
            settings.clear();

        if(!settings.contains(s_appinfo))
            settings.add(s_appinfo);
        if(!settings.contains(s_contacts))
            settings.add(s_contacts);
        if(!settings.contains(s_clear_cache))
            settings.add(s_clear_cache);
        if(!settings.contains(s_slideeffects))
            settings.add(s_slideeffects);

        // An empty string means no settings are cached yet. In that case the list comes from the
        // network instead of from preferences.
        if(!SalvaPreferenze.getSettings(this).equals("")){

            try {
                String s = SalvaPreferenze.getSettings(this);
                JSONArray obj = new JSONArray(s);

                Log.e("SETTINGS Salvate",obj.toString(2));

                if(obj.length()>0){
                    for(int i=0; i<obj.length();i++){
                        JSONObject setting = obj.getJSONObject(i);
                        String id = setting.getString("id_setting");
                        String name = setting.getString("name");
                        String code_name = setting.getString("code_name");
                        String icon_url = setting.getString("icon_url");

                        // Entries with code name "can_uninstall" are never shown as list items.
                        if(!code_name.equals("can_uninstall")) {
                            Setting s1 = new Setting(id,code_name, name, icon_url);
                            settings.add(s1);
                        }
                    }
                }

                // The login item is added last, and only while no user id is saved.
                if(SalvaPreferenze.getUserDetail(this,"pref_user_id").equals(""))
                    if(!settings.contains(s_login))
                        settings.add(s_login);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter wraps the same settings list object, so notifying it is enough once it
            // exists.
            if(adapter!=null)
                adapter.notifyDataSetChanged();
            else {
                adapter = new SettingsAdapter(this, settings);
                lv_settings.setAdapter(adapter);
            }

        }else{
            try {
                // get() blocks the UI thread until the network check returns. With no network and
                // no cache, no adapter is ever set, so the list stays empty.
                boolean rete_presente = new ControlloRete(this).execute().get();
                if(rete_presente)
                  new GetSettings().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        // Only pre-Lollipop devices use a plain colour stored in preferences. Color.parseColor
        // throws on a string it cannot read as a colour.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            colorbg=SalvaPreferenze.getBackground(this);
            lay_sett.setBackgroundColor(Color.parseColor(colorbg));
        }
    }

    /**
     * The counter fetch started here finishes after the dialog below is built, so the counter line
     * shows values from an earlier fetch. On the first open it reads "Nessun dato trovato" even
     * when the fetch later succeeds.
     */
    private void ShowAppInfo() {
        AggiornaContatori();
        AlertDialog appInfoDialog = new AlertDialog.Builder(this,R.style.Dialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.info_app_title_text))
                .setNeutralButton("Ok",null)
                .create();

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layout_info, null);
        ListView lv_info = (ListView)rowView.findViewById(R.id.lv_info);

        ArrayList<String> info = new ArrayList<>();

        String IMEI = Utils.imei(this);
        String sim_serial = Utils.simSerial(this);
        String version = Utils.getAppVersion(this);

        if(!SalvaPreferenze.getUserDetail(ctx,"pref_user_name").equals(""))
          info.add("Utente loggato: "+SalvaPreferenze.getUserDetail(ctx,"pref_user_name"));
        info.add("IMEI - "+IMEI);
        if(!sim_serial.equals(""))
            info.add("Sim - "+sim_serial);
        // The counters line appears only when the operator name contains lowercase "vodafone".
        if(Utils.GetOperator(this).contains("vodafone")){
            if(usage_date.equals("") && usage_percent.equals(""))
            {
                info.add("Contatori - Nessun dato trovato");
                Toast.makeText(this,getString(R.string.sim_alert_text), Toast.LENGTH_LONG).show();
            }
            else
                info.add("Contatori - "+usage_percent+"Gb di 20Gb utilizzati\nin scadenza il "+usage_date);
        }
        info.add("Launcher Version - "+version);

        ArrayAdapter<String> adapter = new ArrayAdapter(ctx,R.layout.list_item,info);
        lv_info.setAdapter(adapter);

        appInfoDialog.setView(rowView);

        appInfoDialog.show();
    }
    /**
     * With no saved company, companyObj is null. That case, a missing key, or a failed download
     * all land in the catch, and no dialog is shown.
     */
    private void ShowCompanyInfo() {
        try {
            String name = companyObj.getString("name");
            String email = companyObj.getString("email");
            String indirizzo = companyObj.getString("indirizzo");
            String cap = companyObj.getString("cap");
            String citta = companyObj.getString("citta");
            String telefono = companyObj.getString("telefono");
            String url_logo = companyObj.getString("url_logo_quadrato");

            ArrayList<String> info = new ArrayList<>();
            info.add(indirizzo);
            info.add(cap);
            info.add(citta);
            info.add(telefono);
            info.add(email);

            // get() blocks the UI thread until the logo download finishes.
            Bitmap b = new ImageDownloader(ctx).execute(url_logo).get();
            Drawable d = new BitmapDrawable(getResources(), b);

            AlertDialog companyInfoDialog = new AlertDialog.Builder(this,R.style.Dialog)
                    .setIcon(d)
                    .setTitle(name)
                    .setNeutralButton("Ok",null)
                    .create();

            LayoutInflater inflater = getLayoutInflater();
            View rowView = inflater.inflate(R.layout.layout_info, null);
            ListView lv_info = (ListView)rowView.findViewById(R.id.lv_info);
            ArrayAdapter<String> adapter = new ArrayAdapter(ctx,R.layout.list_item,info);
            lv_info.setAdapter(adapter);

            companyInfoDialog.setView(rowView);

            companyInfoDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void ChangeCompany() {
        Intent i = new Intent();
        setResult(RESULT_CODE_CAMBIA_AZIENDA,i);
        finish();
    }
    private void ChangeApps() {
        Intent i = new Intent();
        setResult(RESULT_CODE_CAMBIA_APPS,i);
        finish();
    }
    private void ShowContacts(){
        String contacts = "Nimbus Studio\nVia Esempio 1, 00000\nCittà (XX)\n\nEmail: info@nimbus-studio.example\nPec: nimbus-studio@pec.example\n\n" +
                "Telefono: 000 00 00 000\nPartita Iva: 00000000000";
        final AlertDialog contactsDialog = new AlertDialog.Builder(this,R.style.Dialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.contacts_text))
                .setNeutralButton("Ok",null)
                .setMessage(contacts)
                .create();

        contactsDialog.show();

    }
    private void SelectWallpaper(){

        final AlertDialog background_dialog = new AlertDialog.Builder(this,R.style.Dialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.background_dialog_title))
                .setNeutralButton("Ok",null)
                .create();

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layout_info, null);
        ListView lv_icons = (ListView)rowView.findViewById(R.id.lv_info);

        ArrayList<String> icons = new ArrayList<>();
        icons.add("Nimbus default");
        icons.add("Cool blue");
        icons.add("Green Watherdrop");
        icons.add("Black Texture");
        icons.add("Android Material");
        icons.add("Clouds");

        ArrayAdapter<String> adapter = new ArrayAdapter(ctx,R.layout.list_item,icons);
        lv_icons.setAdapter(adapter);

        lv_icons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the list, so item clicks still fire after
                // the toast.
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    Toast.makeText(ActivitySettings.this,getString(R.string.background_loading_text),Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        lv_icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                background_dialog.dismiss();
                // Position n loads file n+1. The extensions differ per file, so this switch must
                // follow the order of the names above.
                switch(position){
                    case 0:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+1+".png");
                        break;
                    case 1:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+2+".jpg");
                        break;
                    case 2:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+3+".jpg");
                        break;
                    case 3:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+4+".jpg");
                        break;
                    case 4:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+5+".png");
                        break;
                    case 5:
                        Utils.ChangeWallpaper(ctx,WALL_PATH+6+".jpg");
                        break;

                }

            }
        });



        background_dialog.setView(rowView);

        background_dialog.show();
    }
    private void SelectWallpaperOld(){

        final AlertDialog background_dialog = new AlertDialog.Builder(this,R.style.Dialog)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.background_dialog_title))
                .setNeutralButton("Ok",null)
                .create();

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layout_info, null);
        ListView lv_icons = (ListView)rowView.findViewById(R.id.lv_info);

        ArrayList<String> icons = new ArrayList<>();
        icons.add("Blue");
        icons.add("Green");
        icons.add("Orange");
        icons.add("Dark");
        icons.add("Light");


        ArrayAdapter<String> adapter = new ArrayAdapter(ctx,R.layout.list_item,icons);
        lv_icons.setAdapter(adapter);

        lv_icons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    Toast.makeText(ActivitySettings.this,getString(R.string.background_loading_text),Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        lv_icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                background_dialog.dismiss();

                // Every position 0..4 sets a colour. The colour is saved so onResume applies it
                // again on the next visit.
                switch(position){
                    case 0:
                        colorbg="#000032";
                        break;
                    case 1:
                        colorbg="#006500";
                        break;
                    case 2:
                        colorbg="#995900";
                        break;
                    case 3:
                        colorbg="#2f2f2f";
                        break;
                    case 4:
                        colorbg="#9f9f9f";
                        break;

                }
                SalvaPreferenze.setBackground(ctx,colorbg);
                lay_sett.setBackgroundColor(Color.parseColor(colorbg));

            }
        });



        background_dialog.setView(rowView);

        background_dialog.show();
    }

    /**
     * Update checking is left to the caller; this screen only reports the request.
     */
    private void FindUpdates(){
        setResult(RESULT_CODE_UPDATES);
        finish();
    }

    /**
     * Login and logout both return RESULT_CODE_LOGOUT. Only the dialog text differs, and the
     * caller tells the two apart by its own state.
     */
    private void LogOutIn(boolean logout){
        AlertDialog logout_dialog = new AlertDialog.Builder(ctx,R.style.Dialog)
                .setIcon(android.R.drawable.ic_lock_lock)
                .setTitle((logout?getString(R.string.exit_text):getString(R.string.login_text)))
                .setMessage((logout?getString(R.string.confirm_logout):getString(R.string.confirm_login)))
                .setPositiveButton(getString(R.string.yes_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent();
                        setResult(RESULT_CODE_LOGOUT,i);
                        finish();
                    }
                })
                .setNegativeButton("No",null)
                .create();

        logout_dialog.show();
    }

    private void AggiornaContatori(){

            try {
                boolean rete_presente = new ControlloRete(this).execute().get();
                if (rete_presente)
                    new GetDataUsage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://contatori.vodafone.it/");
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

    }
    private void ClearCache(){
        if(Utils.clearApplicationData(this))
            Toast.makeText(this,getString(R.string.cache_text_completed),Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this,getString(R.string.cache_text_error),Toast.LENGTH_SHORT).show();
        // This runs whether or not clearing succeeded, after the toast has been queued.
        Utils.KillAll(ctx);

    }
    /**
     * Order matters: cache, then preferences (which also drops cached settings and the user id),
     * then the wallpaper goes back to file 1, and finally the result is set.
     */
    private void Reset(){
        ClearCache();
        SalvaPreferenze.cancellaPreferenze(this);
        Toast.makeText(ctx,getString(R.string.reset_toast),Toast.LENGTH_SHORT).show();
        Intent i = new Intent();
        // The caller receives EFFECT_ID with this logout result as well as with a slide-effect
        // change.
        i.putExtra("EFFECT_ID",6);
        Utils.ChangeWallpaper(ctx, WALL_PATH+1+".png");
        setResult(RESULT_CODE_LOGOUT,i);
        finish();
    }

    private void ChangeSlideEffect(){

        final AlertDialog slide_dialog = new AlertDialog.Builder(this,R.style.Dialog)
                .setTitle(getString(R.string.select_effect_text))
                .setNeutralButton("Ok",null)
                .create();

        LayoutInflater inflater = getLayoutInflater();
        View rowView = inflater.inflate(R.layout.layout_info, null);
        ListView lv = (ListView)rowView.findViewById(R.id.lv_info);

        SlideController slideC = new SlideController();
        ArrayList<String> names = slideC.getEffectsNames();


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,R.layout.list_item,names);
        lv.setAdapter(adapter);

        // -1 means no effect saved. The saved effect id is used directly as a list position, so
        // effect ids must match positions in getEffectsNames().
        if(SalvaPreferenze.getUserSlideEffectId(this)!=-1)
            lv.setSelection(SalvaPreferenze.getUserSlideEffectId(ctx));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                slide_dialog.dismiss();
                Intent i = new Intent();
                // The clicked position is returned as the effect id, which keeps the
                // id-equals-position rule used for the preselection above.
                i.putExtra("EFFECT_ID",position);
                setResult(RESULT_CODE_CHANGE_SLIDE_EFFECT,i);
                finish();
            }
        });

        slide_dialog.setView(rowView);
        slide_dialog.show();


    }

    /**
     * Scrapes the counters page. When the fetch returns null, the previous values stay in place.
     */
    private class GetDataUsage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            JSONParser jsonParser = new JSONParser();
            return jsonParser.getHtml(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            Pattern percent_pattern = Pattern.compile("<div id=\"percentage_used2\">(.+?)</div>");
            Pattern date_pattern = Pattern.compile("<td class=\"tdOddwhite verticalCenteredCell left\">(.+?)</td>");

            Matcher m;
            if(s!=null){
                try{
                    m = percent_pattern.matcher(s);
                    if(m.find()) {
                        // used percentage of the 20 GB allowance, converted to GB
                        float dataused = 20 * (Float.parseFloat(m.group(1))/100);
                        usage_percent=String.format("%.2f",dataused);
                    }
                    m = date_pattern.matcher(s);
                    if(m.find()) {
                        usage_date = m.group(1);
                    }
                }catch(NumberFormatException ex){
                 ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Both fields are read on the UI thread when the task is created, before doInBackground runs.
     */
    private class GetSettings extends AsyncTask<String,String, String> {
        String id_user = SalvaPreferenze.getUserDetail(ctx,"pref_user_id");
        String lang = Locale.getDefault().getLanguage();
        @Override
        protected String doInBackground(String... strings) {
            UserFunctions functions = new UserFunctions();
            return functions.getData(id_user,id_company,lang);
        }

        @Override
        protected void onPostExecute(String res) {
            // A null or empty response changes nothing, and no adapter is created.
            if(res!=null&&!res.equals("")){
                try {
                    JSONObject rootObj = new JSONObject(res);
                    // A response with an "error" key is neither cached nor listed.
                    if(rootObj.has("error")){
                        Toast.makeText(ActivitySettings.this,getString(R.string.fetch_settings_error),Toast.LENGTH_SHORT).show();
                    }else{
                        JSONArray obj = rootObj.getJSONArray("settings");
                        // The raw array is cached before it is parsed. Every later resume builds
                        // the list from the cache and never fetches again until the preferences
                        // are cleared, e.g. by Reset.
                        SalvaPreferenze.setSettings(ActivitySettings.this,obj.toString());
                        if(obj.length()>0){
                            for(int i=0; i<obj.length();i++){
                                JSONObject setting = obj.getJSONObject(i);
                                String id = setting.getString("id_setting");
                                String code_name = setting.getString("code_name");
                                String name = setting.getString("name");
                                String icon_url = setting.getString("icon_url");

                                if(!code_name.equals("can_uninstall")) {
                                    Setting s1 = new Setting(id,code_name, name, icon_url);
                                    settings.add(s1);
                                }

                            }
                        }

                        if(SalvaPreferenze.getUserDetail(ActivitySettings.this,"pref_user_id").equals(""))
                            if(!settings.contains(s_login))
                                settings.add(s_login);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if(adapter!=null)
                    adapter.notifyDataSetChanged();
                else {
                    adapter = new SettingsAdapter(ActivitySettings.this, settings);
                    lv_settings.setAdapter(adapter);
                }
            }

        }
    }

    /**
     * Finishes with whatever result was already set, or RESULT_CANCELED if none was.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
