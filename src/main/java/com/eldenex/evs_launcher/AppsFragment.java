/*
 * Shows the app list passed in at creation as a grid of icon-and-label cells that can be tapped to
 * launch or long-pressed and dragged to a new position. create packs the list into the fragment
 * arguments, onCreate reads it back into apps, and onCreateView inflates one cell per entry into
 * appsGrid and wires the listeners. While a cell is dragged, the grid's listener uses
 * calculateNewIndex to turn the pointer position into a child index and moves the cell there on
 * each location event. A tap plays iconAnim, and only when it ends is the launch intent fetched,
 * with stored user details added if the target package passes a prefix and signature check.
 */
package com.eldenex.evs_launcher;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldenex.evs_launcher.objects.AppDetail;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;

import java.util.ArrayList;

public class AppsFragment extends Fragment {

    /**
     * Apps to show, in display order; stays null when the fragment has no arguments at all, and in
     * that case no cells are added.
     */
    private ArrayList<AppDetail> apps;
    private GridLayout appsGrid;
    Vibrator vibrator;
    /**
     * Replaced by the inflated view's context in onCreateView before any listener reads it.
     */
    Context ctx = getActivity();
    private PackageManager manager;
    /**
     * One animation instance shared by every cell's tap handler.
     */
    private Animation iconAnim;
    /**
     * Root layout of the host activity rather than of this fragment; its background is set
     * transparent when a drag ends.
     */
    private RelativeLayout main_lay;

    /**
     * Stores the list under the "APPS" key so onCreate can read it back, including after the
     * system recreates the fragment, which constructor arguments would not survive.
     */
    public static AppsFragment create(ArrayList<AppDetail> apps) {
        AppsFragment f = new AppsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("APPS", apps);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // No arguments leaves apps null, and arguments without the key give an empty list; either
        // way onCreateView adds no cells.
        if (args != null) {
            if (args.containsKey("APPS")) {
                apps = args.getParcelableArrayList("APPS");
            } else {
                apps = new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept for the launch-intent lookup and signature check in the tap handlers; needs the
        // fragment to be attached here.
        manager = getActivity().getPackageManager();

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_apps, container, false);

        ctx = root.getContext();
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // Read once per view creation and captured by the tap handlers, so later changes are only
        // sent after the view is rebuilt.
        final String email = SalvaPreferenze.getUserDetail(ctx, "pref_user_email");
        final String pwd = SalvaPreferenze.getUserDetail(ctx, "pref_user_pwd");

        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                vibrator.vibrate(100); // 100 is time in ms
                Intent settings = new Intent(ctx,ActivitySettings.class);
                // for a result, which the launcher activity acts on
                getActivity().startActivityForResult(settings, ActivityLauncher.REQUEST_SETTINGS);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        main_lay = (RelativeLayout) getActivity().findViewById(R.id.launcher_lay);

        appsGrid = (GridLayout) root.findViewById(R.id.appGrid);
        appsGrid.setOnDragListener(
                new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View view, DragEvent event) {
                        // The local state is the cell that the cell's long-press listener passed
                        // as the third argument of startDrag.
                        View draggedView = (View) event.getLocalState();
                        switch (event.getAction()) {
                            case DragEvent.ACTION_DRAG_STARTED:
                                break;
                            case DragEvent.ACTION_DRAG_ENDED:
                                // Fully transparent, since every argb component is zero.
                                main_lay.setBackgroundColor(Color.argb(0, 0, 0, 0));
                                // When no drop was accepted, the cell hidden at drag start is
                                // shown again; an accepted drop already made it visible in
                                // ACTION_DROP.
                                if (!event.getResult()) {
                                    draggedView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case DragEvent.ACTION_DRAG_EXITED:
                                break;
                            case DragEvent.ACTION_DRAG_ENTERED:
                                break;
                            case DragEvent.ACTION_DRAG_LOCATION:
                                // move the dragged icon to the cell under the pointer
                                if (draggedView != view) {
                                    // Each location event reinserts the cell at the index under
                                    // the pointer, so the grid reflows live as the pointer moves.
                                    int newIndex = calculateNewIndex(event.getX(), event.getY());
                                    // Removing before adding keeps a single copy of the cell, and
                                    // addView throws if the view still has a parent.
                                    appsGrid.removeView(draggedView);
                                    appsGrid.addView(draggedView, newIndex);
                                }
                                break;
                            case DragEvent.ACTION_DROP:
                                draggedView.setVisibility(View.VISIBLE);
                                break;
                        }

                        // Returning true for every action, ACTION_DRAG_STARTED included, keeps the
                        // grid receiving the later events of the drag.
                        return true;
                    }
                }
        );

        if (apps != null && !apps.isEmpty()) {

            // Loaded once per view creation and shared by all cells.
            iconAnim = AnimationUtils.loadAnimation(ctx, R.anim.zoomin);

            for (final AppDetail a : apps) {

                View appview = getActivity().getLayoutInflater().inflate(R.layout.app_list_item ,null);
                appview.setTag(a.getPackageName().toString());
                ImageView iv_icon = (ImageView) appview.findViewById(R.id.iv_app_icon);
                TextView tv_name = (TextView) appview.findViewById(R.id.tv_app_name);

                tv_name.setText(a.getName());
                iv_icon.setImageDrawable(a.getIcon());
                appview.setClickable(true);
                appview.setLongClickable(true);

                appview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The launch happens only in onAnimationEnd, so the animation plays out
                        // before the app opens.
                        view.startAnimation(iconAnim);
                        iconAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                String pkg = a.getPackageName().toString();
                                Intent i = manager.getLaunchIntentForPackage(pkg);
                                // A package with no launchable activity gives a null intent, and
                                // the tap then does nothing more.
                                if (i == null) {
                                    return;
                                }

                                // User details are attached only when the target has the given
                                // prefix and checkSignatures reports that it is signed with the
                                // same certificate as this app.
                                if (pkg.startsWith("com.eldenex")
                                        && manager.checkSignatures(ctx.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH){
                                    i.putExtra("LAUNCHER_EMAIL",email);
                                    i.putExtra("LAUNCHER_PWD",pwd);
                                    i.putExtra("LAUNCHER_POS",SalvaPreferenze.getLastPos(ctx));
                                    i.putExtra("LAUNCHER_COMPANY",SalvaPreferenze.getCompany(ctx));

                                    Log.e("INTENT", "apertura app " + i.getPackage() + " email: " + email + " pos: " + SalvaPreferenze.getLastPos(ctx) + " Company " + SalvaPreferenze.getCompany(ctx));
                                }

                                // The fragment may have been detached while the animation ran, in
                                // which case getActivity returns null and nothing is started.
                                if(getActivity() !=null) {
                                    getActivity().startActivity(i);
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });

                appview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        vibrator.vibrate(100); // 100 is time in ms
                        // The clip is empty; the drag carries the cell itself as local state
                        // instead.
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                        view.startDrag(data, shadowBuilder, view,0);
                        view.setTag(a.getPackageName());
                        // Hidden so only the shadow shows while dragging; ACTION_DROP, or an
                        // ACTION_DRAG_ENDED without an accepted drop, makes it visible again.
                        view.setVisibility(View.INVISIBLE);
                        return true;
                    }
                });

                // Cells are appended in list order, so child index matches position in apps until
                // a drag reorders them.
                appsGrid.addView(appview);
            }

        }

        return root;
    }

    /**
     * Maps a pointer position in grid coordinates to a row-major child index over equal cells.
     * Example: a 400 by 300 grid with 4 columns and 3 rows gives 100 by 100 cells, so x 250, y 120
     * gives column 2, row 1 and index 1*4+2 = 6. Width and height are divided as ints before
     * becoming floats, so 410 px over 4 columns gives cells 102 wide.
     */
    private int calculateNewIndex(float x, float y){

        float cellWidth = appsGrid.getWidth() / appsGrid.getColumnCount();
        int column = (int)(x / cellWidth);

        float cellHeight =  appsGrid.getHeight() / appsGrid.getRowCount();
        int row = (int)Math.floor(y / cellHeight);

        int index = (row * appsGrid.getColumnCount()) + column;
        // A point past the last child, such as an empty lower area of the grid, maps to the last
        // position.
        if (index >= appsGrid.getChildCount()) {
            index = appsGrid.getChildCount() - 1;
        }

        return index;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws unless the host activity implements the interface, so every host of
        // this fragment must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private OnFragmentInteractionListener mListener;
}
