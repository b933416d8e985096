/*
 * Robolectric test that starts the application declared in the manifest. It checks what onCreate
 * leaves for callers: the singleton instance, Fresco initialized, a bitmap manager, an OkHttp
 * client and no logged-in user. It then inflates a list item and sets an image URI, which only
 * works once Fresco has been initialized.
 */
package com.brivazo;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.brivazo.components.NykApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The application as the manifest declares it: what its onCreate sets up for its callers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationSetsUpImagesNetworkAndNoUser() {
        NykApplication app = (NykApplication) RuntimeEnvironment.getApplication();
        assertSame(app, NykApplication.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        assertNotNull(app.getBitmapManage());
        assertNotNull(app.getOkhttpClient());
        assertFalse(app.isNYKLogin());

        View item = LayoutInflater.from(app).inflate(R.layout.collocation_item, null);
        SimpleDraweeView image = (SimpleDraweeView) item.findViewById(R.id.iv_collocation_item);
        // The image is not expected to load. The assertion only checks that setImageURI attached a
        // controller.
        image.setImageURI(Uri.parse("http://127.0.0.1:9/img/a.png"));
        assertNotNull(image.getController());
    }
}
