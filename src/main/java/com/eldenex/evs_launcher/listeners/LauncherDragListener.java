/*
 * Handles drag events over the favourites bar and builds the favourite icons inside it. Each drag
 * event rebuilds an AppDetail from the dragged view: its tag gives the package name, its first
 * child the icon and its second child the label. Entering the bar highlights it and sets entrato,
 * and leaving clears both. When a drag ends after a successful drop while entrato is still true,
 * addPrefer adds the app. The prefer_apps list and prefer_lay's children grow and shrink together,
 * and their package names are written to the preferences after every drag and every removal.
 */
package com.eldenex.evs_launcher.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldenex.evs_launcher.R;
import com.eldenex.evs_launcher.objects.AppDetail;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class LauncherDragListener implements View.OnDragListener {

    private Context ctx;
    private RelativeLayout bottom_lay;
    private LinearLayout prefer_lay;
    /**
     * Same list object the caller passed in, so additions and removals here are seen by the caller
     * too; savePrefer persists it.
     */
    ArrayList<AppDetail> prefer_apps;
    /**
     * True while the drag is over the bar; it decides at drag end whether the drop counts as
     * adding a favourite.
     */
    private boolean entrato;
    private Animation iconAnim;

    public LauncherDragListener(Context ctx, RelativeLayout bottom_lay, LinearLayout prefer_lay,
                                ArrayList<AppDetail> prefer_apps, boolean entrato, Animation iconAnim) {

        this.ctx = ctx;
        this.bottom_lay = bottom_lay;
        this.prefer_lay = prefer_lay;
        this.prefer_apps = prefer_apps;
        this.entrato = entrato;
        this.iconAnim = iconAnim;

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {

        // The casts below require the drag's local state to be a ViewGroup with an ImageView at
        // index 0, a TextView at index 1 and the package name as its tag.
        View view = (View) event.getLocalState();

        final String pkgName = view.getTag().toString();
        final ImageView dragImg = (ImageView) ((ViewGroup)view).getChildAt(0);
        final TextView dragText = (TextView) ((ViewGroup)view).getChildAt(1);
        final AppDetail appDetail = new AppDetail(dragText.getText(),
                            pkgName, dragImg.getDrawable(), "");


        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // Notifico l'ingresso dell'oggetto all'interno
                // del target drop
                entrato = true;
                bottom_lay.setBackgroundResource(R.drawable.company_icon_bg);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                // Notifico l'uscita dell'oggetto dall'interno
                // del target drop
                bottom_lay.setBackgroundResource(R.drawable.icon_bg);
                entrato = false;
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                // Notifico la fine dell'operazione di drag a prescindere
                // dal suo esito
                Log.d("APP", appDetail.getName().toString());
                // getResult is true only if some listener returned true for ACTION_DROP; this
                // listener returns true for every event, so a drop on the bar gives true.
                if(event.getResult()) {
                    // Il drop è andato a buon fine
                    view.setVisibility(View.VISIBLE);
                    Log.e("DROP DENTRO", "eseguito");
                    if (entrato) {
                        addPrefer(appDetail);
                        entrato = false;
                    }
                }
                // Runs at the end of every drag, dropped or not, so the stored set mirrors
                // prefer_apps after each drag.
                savePrefer();
                bottom_lay.setBackgroundResource(R.drawable.icon_bg);
                break;

            case DragEvent.ACTION_DROP:
                break;

        }
        // true, so that Android goes on sending this drag's events to the bar.
        return true;
    }

    /**
     * Adds a favourite icon to prefer_lay: a tap opens the app, a long press offers to remove it.
     * Used for a drop on the bar and for the saved favourites at start.
     */
    public void addPrefer(final AppDetail appDetail) {
        final View child = ((Activity) ctx).getLayoutInflater().inflate(R.layout.prefer_item, null);
        ImageView prefIcon = (ImageView) child.findViewById(R.id.iv_prefer);
        prefIcon.setImageDrawable(appDetail.getIcon());
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog removePref = new AlertDialog.Builder(ctx, R.style.Dialog)
                        .setTitle("Elimina preferito")
                        .setIcon(appDetail.getIcon())
                        .setMessage("rimuovere " + appDetail.getName() + " dai preferiti?")
                        .setPositiveButton("Elimina", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // After removing the icon, each remaining child's tag is reset to
                                // its new index, e.g. removing the one at 1 of three retags the
                                // old 2 as 1.
                                prefer_lay.removeView(child);
                                for (int u = 0; u < prefer_lay.getChildCount(); u++) {
                                    prefer_lay.getChildAt(u).setTag(u);
                                }
                                // remove relies on AppDetail.equals; the instance removed is the
                                // one this method added, so it matches even by identity.
                                prefer_apps.remove(appDetail);
                                savePrefer();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).create();
                removePref.show();
                return true;
            }
        });
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(iconAnim);
                // iconAnim is one object shared by all icons, so each tap replaces its listener
                // and the app of the last tapped icon is launched when the animation ends.
                iconAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(appDetail.getPackageName().toString());
                        ctx.startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        Log.e("Passato", "cazzo");
        prefer_lay.addView(child);
        // The view and the list grow together so list order matches the bar's order, and every
        // child's tag is then set to its index.
        prefer_apps.add(appDetail);
        for (int i = 0; i < prefer_lay.getChildCount(); i++) {
            prefer_lay.getChildAt(i).setTag(i);
        }
    }

    private void savePrefer() {
        // Salvo nelle preferenze il set delle app preferite,
        // sovrascrivendo quello esistente
        Set<String> preferApps_set = new HashSet<String>();
        if (!preferApps_set.isEmpty()){
            preferApps_set.clear();
        }
        // Because the set holds package names, a package added twice is stored once.
        for (AppDetail ap : prefer_apps){
            preferApps_set.add(ap.getPackageName().toString());
        }
        SalvaPreferenze.setAppsPreferite(ctx, preferApps_set);
    }
}
