/*
 * Shows current weather for the last stored position. RefreshWeather reads latitude and longitude
 * from the JSON that SalvaPreferenze returns and starts GetWeather with them and the device
 * language. GetWeather shows the progress bar, fetches the response through UserFunctions off the
 * main thread, then fills the label with the place, whole-degree temperature and description and
 * loads the icon with Picasso. A tap on the page refreshes again, and a long press asks the host
 * activity to pick a widget.
 */
package com.eldenex.evs_launcher;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldenex.evs_launcher.utils.SalvaPreferenze;
import com.eldenex.evs_launcher.utils.UserFunctions;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetFragment extends Fragment {

    TextView tv_info;
    /**
     * Set from getActivity in onCreate and used for the stored position and for Picasso.
     */
    Context ctx;
    ImageView iv_weat;
    private ProgressBar pb;

    public static WidgetFragment create() {
        return new WidgetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ctx = getActivity();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_widgets, container, false);

        tv_info = (TextView) root.findViewById(R.id.tv_info_widgets);
        iv_weat = (ImageView) root.findViewById(R.id.iv_weat);
        pb = (ProgressBar) root.findViewById(R.id.pb);

        //refresh weather on tap
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefreshWeather();
            }
        });


        //pick a widget for this page on long press
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((ActivityLauncher) getActivity()).pickWidget();
                return true;
            }
        });

        // A refresh runs every time the view is created, not only on a tap.
        RefreshWeather();

        return root;
    }

    private void RefreshWeather() {
        // Empty strings mark a missing position: a stored value that isn't valid JSON or lacks
        // either key leaves them empty, and no request starts.
        String lat = "";
        String lng = "";
        //get location
        try {
            String pos = SalvaPreferenze.getLastPos(ctx);
            JSONObject posObj = new JSONObject(pos);
            // Concatenating with an empty string turns the double into its text form, e.g. 45.5
            // becomes "45.5".
            lat = "" + posObj.getDouble("latitude");
            lng = "" + posObj.getDouble("longitude");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //get user language
        String lang = Locale.getDefault().getLanguage();

        if(!lat.equals("") && !lng.equals("")){
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            new GetWeather().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,lat,lng,lang);
        }
    }

    private class GetWeather extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            tv_info.setVisibility(View.GONE);
            iv_weat.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            UserFunctions userFunction = new UserFunctions();
            // Arguments arrive in the order latitude, longitude, language, as RefreshWeather
            // passes them.
            return userFunction.getWeather(strings[0],strings[1],strings[2]);
        }

        @Override
        protected void onPostExecute(String s) {

            // A null or empty response skips parsing but still reaches the visibility reset at the
            // end.
            if(s != null && !s.equals("")){

                try {

                    String name = "";
                    double temp;
                    String description ="";
                    String icon = "";
                    String url_icon = "";

                    JSONObject weatherObj = new JSONObject(s);
                    name = weatherObj.getString("name");

                    JSONObject mainObj = weatherObj.getJSONObject("main");
                    temp = mainObj.getDouble("temp");

                    JSONArray weathers = weatherObj.getJSONArray("weather");
                    // Text and icon are set only when the weather array has an entry; otherwise
                    // the views keep their earlier content.
                    if(weathers.length() > 0) {
                        JSONObject weather = weathers.getJSONObject(0);
                        description = weather.getString("description");
                        icon = weather.getString("icon");
                        url_icon = "http://openweathermap.org/img/w/" + icon + ".png";

                        // The int cast truncates toward zero, so 21.8 shows as 21 and -3.7 as -3.
                        tv_info.setText(name + ", " + ((int) temp) + "°\n" + description);
                        Picasso.with(ctx).load(url_icon)
                                .placeholder(R.mipmap.ic_launcher)
                                .into(iv_weat);

                        tv_info.setVisibility(View.VISIBLE);
                        iv_weat.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Runs on every outcome, so the progress bar is hidden and both views shown again even
            // after an empty response or a parse error.
            pb.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
            iv_weat.setVisibility(View.VISIBLE);
        }
    }

}
