/*
 * Robolectric shadows that let Fresco load and show pictures on the JVM: the native-library setup
 * is skipped, the pipeline is told native code is off, drawees ignore visibility reports, and
 * BitmapFactory decodes into the bitmap it is asked to reuse. Each nested class is its own shadow,
 * bound to the class named in its @Implements.
 */
package com.brivazo.testing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipelineExperiments;
import com.facebook.soloader.SoLoader;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * The host's part: Robolectric runs no native code, so SoLoader's native-library setup does nothing and Fresco
 * takes its Java paths (see the nested shadows).
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * The body is empty, so no native library is loaded and the flags are ignored.
     */
    @Implementation
    public static void init(Context context, int flags) {
    }

    /** Fresco's native libraries cannot run here: its memory chunks and transcoding stay in Java. */
    @Implements(ImagePipelineExperiments.class)
    public static class NativeCodeDisabled {
        @Implementation
        public boolean isNativeCodeDisabled() {
            // True for every instance.
            return true;
        }
    }

    /** Robolectric reports every window gone, so no drawee would be shown: each loads its picture once attached. */
    @Implements(DraweeHolder.class)
    public static class DraweesShown {
        @Implementation
        public void onVisibilityChange(boolean isVisible) {
        }
    }

    /**
     * Decodes into options.inBitmap as Android does (Robolectric's legacy shadow returns a new bitmap; Fresco rejects
     * that). Under native graphics Robolectric's own shadow already does, so the picker takes that one there.
     */
    @Implements(value = BitmapFactory.class, shadowPicker = DecodesIntoInBitmap.Picker.class)
    public static class DecodesIntoInBitmap extends ShadowBitmapFactory {
        public static class Picker extends GraphicsShadowPicker<Object> {
            public Picker() {
                // Legacy graphics get this shadow, native graphics Robolectric's
                // ShadowNativeBitmapFactory.
                super(DecodesIntoInBitmap.class, ShadowNativeBitmapFactory.class);
            }
        }

        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
            Bitmap b = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
            // A failed decode, missing options or no bitmap to reuse return the base shadow's
            // result unchanged.
            if (b == null || opts == null || opts.inBitmap == null) {
                return b;
            }
            int w = b.getWidth();
            int h = b.getHeight();
            // Copies all w*h pixels (100 by 80 gives 8000 ints), reshapes the reused bitmap to the
            // decoded size and config, then writes them in and returns the same bitmap object the
            // caller passed.
            int[] pixels = new int[w * h];
            b.getPixels(pixels, 0, w, 0, 0, w, h);
            opts.inBitmap.reconfigure(w, h, b.getConfig());
            opts.inBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return opts.inBitmap;
        }
    }
}
