package com.eldenex.evs_launcher.objects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app shown on a page or in the favourites bar. It travels in a fragment's arguments, so the
 * icon is written to the parcel as a bitmap.
 */
public class AppDetail implements Parcelable {

    private CharSequence name;
    private CharSequence packageName;
    private Drawable icon;
    private String activity;

    public AppDetail(CharSequence name, CharSequence packageName, Drawable icon, String activity) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.activity = activity;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name.toString());
        dest.writeString(packageName.toString());
        dest.writeString(activity);
        Bitmap b = null;
        if (icon instanceof BitmapDrawable) {
            b = ((BitmapDrawable) icon).getBitmap();
        } else if (icon != null) {
            b = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }
        dest.writeParcelable(b, flags);
    }

    public static final Creator<AppDetail> CREATOR = new Creator<AppDetail>() {
        @Override
        public AppDetail createFromParcel(Parcel in) {
            String name = in.readString();
            String pkg = in.readString();
            String activity = in.readString();
            Bitmap b = in.readParcelable(Bitmap.class.getClassLoader());
            return new AppDetail(name, pkg, b == null ? null : new BitmapDrawable(Resources.getSystem(), b), activity);
        }

        @Override
        public AppDetail[] newArray(int size) {
            return new AppDetail[size];
        }
    };
}
