/*
 * Holds the position, fall speed, rotation and scaled bitmap of one falling ribbon, with create
 * choosing random values for a new one. Scaled bitmaps are cached by width in static maps shared
 * by all ribbons, so ribbons of equal width from the same source reuse one bitmap.
 */
package com.soltarix.mktv.login.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Random;

public class Ribbon {
        static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
        private static HashMap<Integer, Bitmap> sourceCache = new HashMap<Integer, Bitmap>();
        float x;
        float y;
        float fallSpeed;
        float rotation;
        float spinSpeed;
        int width;
        int height;
        Bitmap bitmap;
        int flip;

        static Ribbon create(float screenWidth, Bitmap b , Context context) {
            Ribbon ribbon = new Ribbon();
            DisplayMetrics dm = getDisplayMetrics(context);
            if (dm.widthPixels >=1080){
                ribbon.width = (int) ((float) Math.random() * 50 + 5);
                // Height over width is integer division: a 40x100 source gives 2, so a width-20
                // ribbon is 30+20*2=70 tall, while a source wider than it is tall adds nothing
                // beyond 30.
                ribbon.height = 30+ribbon.width*(b.getHeight()/b.getWidth());
            }else{
                ribbon.width = (int) ((float) Math.random() * 35 + 5);
                ribbon.height = 25+ribbon.width*(b.getHeight()/b.getWidth());
            }

            Random rgen = new Random();  // Random number generator
            ribbon.flip = rgen.nextInt(2);
            ribbon.x = (float) Math.random() * (screenWidth - 0);
            // Starts between one and two heights above the top edge so it falls into view.
            ribbon.y = 0 - (ribbon.height + (float) Math.random() * ribbon.height);
            ribbon.fallSpeed = (float) Math.random() * 40 + 40;
            ribbon.rotation = (float) Math.random() * 180 - 90;
            ribbon.spinSpeed = (float) Math.random() * 90 - 45;
            // The cached bitmap is reused only when the source cached for this width is this same
            // bitmap; otherwise the ribbon is rescaled and both caches are replaced for that
            // width.
            ribbon.bitmap=sourceCache.get(ribbon.width)==b ? bitmapCache.get(ribbon.width) : null;
            if(ribbon.bitmap==null){
                ribbon.bitmap=Bitmap.createScaledBitmap(b, ribbon.width,ribbon.height, true);
                bitmapCache.put(ribbon.width, ribbon.bitmap);
                sourceCache.put(ribbon.width, b);
            }
            return ribbon;
        }
        public static  DisplayMetrics getDisplayMetrics(Context context) {
            Resources res;
            if (context == null){
                res = Resources.getSystem();
            }else{
                res = context.getResources();
            }
            return res.getDisplayMetrics();
        }
    }
