package com.eldenex.evs_launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldenex.evs_launcher.adapters.CompanyAdapter;
import com.eldenex.evs_launcher.listeners.LauncherDragListener;
import com.eldenex.evs_launcher.objects.AppDetail;
import com.eldenex.evs_launcher.objects.Company;
import com.eldenex.evs_launcher.objects.LauncherWidgetHostView;
import com.eldenex.evs_launcher.objects.SlideEffects;
import com.eldenex.evs_launcher.services.AndroidLocationServices;
import com.eldenex.evs_launcher.services.SendOnOffMessage;
import com.eldenex.evs_launcher.tasks.ApkInstall;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;
import com.eldenex.evs_launcher.utils.UserFunctions;
import com.eldenex.evs_launcher.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the weather page and the app pages in a ViewPager, and the favourites bar.
 * It carries out the results that ActivitySettings returns.
 */
public class ActivityLauncher extends FragmentActivity implements AppsFragment.OnFragmentInteractionListener {

    public static final int REQUEST_SETTINGS = 1;
    static final int REQUEST_PICK_WIDGET = 2;
    static final int REQUEST_CONFIGURE_WIDGET = 3;
    private static final int WIDGET_HOST_ID = 1024;

    ViewPager pager;
    RelativeLayout bottom_lay;
    LinearLayout prefer_lay;
    ArrayList<AppDetail> prefer_apps = new ArrayList<>();
    LauncherDragListener dragListener;

    WidgetFragment widgetFragment;
    ArrayList<Fragment> pages = new ArrayList<>();
    int apps_per_page;

    AppWidgetManager widgetManager;
    AppWidgetHost widgetHost;

    private BroadcastReceiver appsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadApps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        pager = (ViewPager) findViewById(R.id.pager);
        bottom_lay = (RelativeLayout) findViewById(R.id.bottom_lay);
        prefer_lay = (LinearLayout) findViewById(R.id.prefer_lay);

        widgetManager = AppWidgetManager.getInstance(this);
        widgetHost = new AppWidgetHost(this, WIDGET_HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
                return new LauncherWidgetHostView(context);
            }
        };

        // an app page holds as many icons as the grid of fragment_apps has cells
        GridLayout grid = (GridLayout) getLayoutInflater().inflate(R.layout.fragment_apps, null).findViewById(R.id.appGrid);
        apps_per_page = grid.getColumnCount() * grid.getRowCount();

        widgetFragment = WidgetFragment.create();
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // the weather page keeps its widgets; app pages are made again on reload
                return object == widgetFragment ? PagerAdapter.POSITION_UNCHANGED : PagerAdapter.POSITION_NONE;
            }
        });
        applySlideEffect();

        dragListener = new LauncherDragListener(this, bottom_lay, prefer_lay, prefer_apps, false,
                AnimationUtils.loadAnimation(this, R.anim.zoomin));
        bottom_lay.setOnDragListener(dragListener);

        ArrayList<AppDetail> installed = loadApps();
        Set<String> saved = SalvaPreferenze.getAppsPreferite(this);
        for (AppDetail a : installed) {
            if (saved != null && saved.contains(a.getPackageName().toString()))
                dragListener.addPrefer(a);
        }

        IntentFilter filter = new IntentFilter("APP_INSTALL");
        filter.addAction("APP_DELETED");
        registerReceiver(appsReceiver, filter);

        startService(new Intent(this, AndroidLocationServices.class));
        // the device is on
        new SendOnOffMessage().execute(Utils.imei(this), "1");
    }

    @Override
    protected void onStart() {
        super.onStart();
        widgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        widgetHost.stopListening();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(appsReceiver);
        super.onDestroy();
    }

    /**
     * Lists the launchable apps by name and makes the pages: the weather page, then the app pages
     * with all apps, or with the favourites only. Gives every launchable app.
     */
    ArrayList<AppDetail> loadApps() {
        PackageManager manager = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        ArrayList<AppDetail> installed = new ArrayList<>();
        for (ResolveInfo ri : manager.queryIntentActivities(main, 0)) {
            installed.add(new AppDetail(ri.loadLabel(manager), ri.activityInfo.packageName,
                    ri.loadIcon(manager), ri.activityInfo.name));
        }
        Collections.sort(installed, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.getName().toString().compareToIgnoreCase(b.getName().toString());
            }
        });

        boolean all_apps = SalvaPreferenze.getAllApps(this);
        Set<String> saved = SalvaPreferenze.getAppsPreferite(this);
        ArrayList<AppDetail> shown = new ArrayList<>();
        for (AppDetail a : installed) {
            if (all_apps || (saved != null && saved.contains(a.getPackageName().toString())))
                shown.add(a);
        }

        pages.clear();
        pages.add(widgetFragment);
        for (int i = 0; i < shown.size(); i += apps_per_page)
            pages.add(AppsFragment.create(new ArrayList<>(shown.subList(i, Math.min(i + apps_per_page, shown.size())))));
        pager.getAdapter().notifyDataSetChanged();
        // all pages stay alive, so the weather page keeps its widgets
        pager.setOffscreenPageLimit(pages.size());
        return installed;
    }

    /**
     * The saved slide effect, or a random one while none is saved.
     */
    void applySlideEffect() {
        int id = SalvaPreferenze.getUserSlideEffectId(this);
        pager.setPageTransformer(false, id == -1 ? SlideEffects.randomEffect() : SlideEffects.get(id));
    }

    /**
     * Opens the system's widget picker for a new widget id.
     */
    void pickWidget() {
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetHost.allocateAppWidgetId());
        startActivityForResult(pick, REQUEST_PICK_WIDGET);
    }

    /**
     * Shows a picked and configured widget on the weather page; a long press removes it.
     */
    void addWidget(final int appWidgetId) {
        AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
        final AppWidgetHostView hostView = widgetHost.createView(getApplicationContext(), appWidgetId, info);
        final ViewGroup widgets_lay = (ViewGroup) widgetFragment.getView().findViewById(R.id.widgets_lay);
        hostView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                widgets_lay.removeView(hostView);
                widgetHost.deleteAppWidgetId(appWidgetId);
                return true;
            }
        });
        widgets_lay.addView(hostView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PICK_WIDGET || requestCode == REQUEST_CONFIGURE_WIDGET) {
            if (data == null)
                return;
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (resultCode != RESULT_OK) {
                widgetHost.deleteAppWidgetId(appWidgetId);
                return;
            }
            AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
            if (requestCode == REQUEST_PICK_WIDGET && info.configure != null) {
                // the widget asks to be configured before it is shown
                Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                configure.setComponent(info.configure);
                configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(configure, REQUEST_CONFIGURE_WIDGET);
            } else {
                addWidget(appWidgetId);
            }
            return;
        }

        switch (resultCode) {
            case ActivitySettings.RESULT_CODE_CHANGE_SLIDE_EFFECT:
                SalvaPreferenze.setUserSlideEffectId(this, data.getIntExtra("EFFECT_ID", 0));
                applySlideEffect();
                break;
            case ActivitySettings.RESULT_CODE_CAMBIA_APPS:
                SalvaPreferenze.setAllApps(this, !SalvaPreferenze.getAllApps(this));
                loadApps();
                break;
            case ActivitySettings.RESULT_CODE_LOGOUT:
                // Reset sends the effect to apply with its logout
                if (data != null && data.hasExtra("EFFECT_ID")) {
                    SalvaPreferenze.setUserSlideEffectId(this, data.getIntExtra("EFFECT_ID", 0));
                    applySlideEffect();
                }
                if (SalvaPreferenze.getUserDetail(this, SalvaPreferenze.USER_ID).equals("")) {
                    showLogin();
                } else {
                    SalvaPreferenze.cancellaPreferenza(this, SalvaPreferenze.USER_ID, SalvaPreferenze.USER_NAME,
                            SalvaPreferenze.USER_EMAIL, SalvaPreferenze.USER_PWD, SalvaPreferenze.USER_SETTINGS);
                }
                break;
            case ActivitySettings.RESULT_CODE_CAMBIA_AZIENDA:
                if (SalvaPreferenze.getUserDetail(this, SalvaPreferenze.USER_ID).equals(""))
                    showLogin();
                else
                    new Login().execute(SalvaPreferenze.getUserDetail(this, SalvaPreferenze.USER_EMAIL),
                            SalvaPreferenze.getUserDetail(this, SalvaPreferenze.USER_PWD));
                break;
            case ActivitySettings.RESULT_CODE_UPDATES:
                new FindUpdates().execute();
                break;
        }
    }

    /**
     * Asks for email and password, then logs in and goes on to the company choice.
     */
    void showLogin() {
        final View form = getLayoutInflater().inflate(R.layout.dialog_login, null);
        new AlertDialog.Builder(this, R.style.Dialog)
                .setTitle(getString(R.string.login_text))
                .setView(form)
                .setPositiveButton(getString(R.string.login_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Login().execute(((EditText) form.findViewById(R.id.et_email)).getText().toString(),
                                ((EditText) form.findViewById(R.id.et_pwd)).getText().toString());
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Logs in with email and password; on success saves the user, drops the cached settings, which
     * depend on the user, and shows the user's companies.
     */
    private class Login extends AsyncTask<String, String, String> {
        String email, pwd;

        @Override
        protected String doInBackground(String... params) {
            email = params[0];
            pwd = params[1];
            return new UserFunctions().login(email, pwd);
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                JSONObject user = new JSONObject(res);
                if (user.has("error")) {
                    Toast.makeText(ActivityLauncher.this, user.getString("error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                SalvaPreferenze.setUserDetail(ActivityLauncher.this, SalvaPreferenze.USER_ID, user.getString("id_user"));
                SalvaPreferenze.setUserDetail(ActivityLauncher.this, SalvaPreferenze.USER_NAME, user.getString("name"));
                SalvaPreferenze.setUserDetail(ActivityLauncher.this, SalvaPreferenze.USER_EMAIL, email);
                SalvaPreferenze.setUserDetail(ActivityLauncher.this, SalvaPreferenze.USER_PWD, pwd);
                SalvaPreferenze.cancellaPreferenza(ActivityLauncher.this, SalvaPreferenze.USER_SETTINGS);

                final ArrayList<Company> companies = new ArrayList<>();
                JSONArray list = user.getJSONArray("companies");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    companies.add(new Company(c.getString("id_company"), c.getString("name"), c.optString("url_logo_quadrato")));
                }
                new AlertDialog.Builder(ActivityLauncher.this, R.style.Dialog)
                        .setTitle("Scegli l'azienda")
                        .setAdapter(new CompanyAdapter(ActivityLauncher.this, companies), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new GetCompany().execute(companies.get(which).getId_company());
                            }
                        })
                        .show();
            } catch (Exception e) {
                Toast.makeText(ActivityLauncher.this, "Accesso non riuscito", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Saves the picked company's profile, which ActivitySettings reads, and drops the cached
     * settings, which depend on the company.
     */
    private class GetCompany extends AsyncTask<String, String, String> {
        String id_company;

        @Override
        protected String doInBackground(String... params) {
            id_company = params[0];
            return new UserFunctions().getProfileID(id_company);
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                if (new JSONObject(res).has("error"))
                    return;
                SalvaPreferenze.setCompany(ActivityLauncher.this, res);
                SalvaPreferenze.setCompanyId(ActivityLauncher.this, id_company);
                SalvaPreferenze.cancellaPreferenza(ActivityLauncher.this, SalvaPreferenze.USER_SETTINGS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the company's apps against the installed ones and installs each missing or older one,
     * except those that the user keeps from updates and downgrades.
     */
    private class FindUpdates extends AsyncTask<String, String, ArrayList<String[]>> {
        String id_user = SalvaPreferenze.getUserDetail(ActivityLauncher.this, SalvaPreferenze.USER_ID);
        String id_company = SalvaPreferenze.getCompanyId(ActivityLauncher.this);

        @Override
        protected ArrayList<String[]> doInBackground(String... params) {
            ArrayList<String[]> updates = new ArrayList<>();
            Set<String> no_update = SalvaPreferenze.getNoUpdateApps(ActivityLauncher.this);
            try {
                JSONArray apps = new JSONObject(new UserFunctions().getData(id_user, id_company,
                        Locale.getDefault().getLanguage())).getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    String pkg = app.getString("package");
                    int version = app.getInt("version_code");
                    if (no_update != null && no_update.contains(pkg))
                        continue;
                    if (!Utils.isPackageInstalled(ActivityLauncher.this, pkg)
                            || (!Utils.isAppUpToDate(ActivityLauncher.this, pkg, version)
                            && !Utils.isADowngrade(ActivityLauncher.this, pkg, version)))
                        updates.add(new String[]{app.getString("name"), app.getString("url_apk")});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return updates;
        }

        @Override
        protected void onPostExecute(ArrayList<String[]> updates) {
            if (updates.isEmpty())
                Toast.makeText(ActivityLauncher.this, "Tutte le app sono aggiornate", Toast.LENGTH_SHORT).show();
            for (String[] app : updates)
                new ApkInstall(ActivityLauncher.this, R.mipmap.ic_launcher, app[0]).execute(app[1]);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
