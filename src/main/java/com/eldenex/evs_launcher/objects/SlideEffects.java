/*
 * Supplies ViewPager page transformers from one library: randomEffect picks one at random, and get
 * maps a numeric id to a fixed transformer.
 */
package com.eldenex.evs_launcher.objects;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.CubeInTransformer;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.FlipVerticalTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.StackTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;

import java.util.ArrayList;
import java.util.Random;

public class SlideEffects {

    public static ViewPager.PageTransformer randomEffect(){
        // Every call builds new instances, so the returned transformer is not held by this list
        // afterwards.
        ArrayList<ViewPager.PageTransformer> arrayTransEffects = new ArrayList<>();
             arrayTransEffects.add(new ZoomOutSlideTransformer());
             arrayTransEffects.add(new StackTransformer());
             arrayTransEffects.add(new CubeInTransformer());
             arrayTransEffects.add(new CubeOutTransformer());
             arrayTransEffects.add(new AccordionTransformer());
             arrayTransEffects.add(new BackgroundToForegroundTransformer());
             arrayTransEffects.add(new DefaultTransformer());
             arrayTransEffects.add(new DepthPageTransformer());
             arrayTransEffects.add(new DrawFromBackTransformer());
             arrayTransEffects.add(new FlipHorizontalTransformer());
             arrayTransEffects.add(new FlipVerticalTransformer());
             arrayTransEffects.add(new RotateUpTransformer());
             arrayTransEffects.add(new RotateDownTransformer());
             // RotateUpTransformer is listed twice, so the list has 14 entries and it is picked
             // with chance 2/14 while each other effect gets 1/14.
             arrayTransEffects.add(new RotateUpTransformer());

        Random rand = new Random();
        // nextInt(14) yields an index from 0 to 13, each equally likely.
        int num_effetto = rand.nextInt(arrayTransEffects.size());
        return arrayTransEffects.get(num_effetto);
    }

    public static ViewPager.PageTransformer get(int id){
        Log.d("SLIDE", "effect id "+ id);
        // Ids 0 to 3 map to four effects; 0 and any other value, negative or above 3, give
        // DefaultTransformer, e.g. get(7) behaves like get(0).
        switch (id){
            case 0:
                return new DefaultTransformer();
            case 1:
                return new ZoomOutSlideTransformer();
            case 2:
                return new StackTransformer();
            case 3:
                return new RotateUpTransformer();
            default:
                return new DefaultTransformer();
        }
    }
}
