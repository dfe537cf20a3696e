package com.eldenex.evs_launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldenex.evs_launcher.listeners.LauncherDragListener;
import com.eldenex.evs_launcher.objects.AppDetail;
import com.eldenex.evs_launcher.objects.LauncherWidgetHostView;
import com.eldenex.evs_launcher.objects.SlideEffects;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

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
            if (saved != null && saved.contains(a.getPakageName().toString()))
                dragListener.addPrefer(a);
        }

        IntentFilter filter = new IntentFilter("APP_INSTALL");
        filter.addAction("APP_DELETED");
        registerReceiver(appsReceiver, filter);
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
            if (all_apps || (saved != null && saved.contains(a.getPakageName().toString())))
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
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
