package com.lidroid.xutils;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The xUtils replacement: view injection and picture loading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewBitmapUtilsTest {

    public static class InjectedActivity extends Activity {
        @ViewInject(android.R.id.text1) TextView title;
        @ViewInject(android.R.id.button1) Button button;
        TextView made;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            made = new TextView(this);
            made.setId(android.R.id.text1);
            root.addView(made);
            Button b = new Button(this);
            b.setId(android.R.id.button1);
            root.addView(b);
            setContentView(root);
            ViewUtils.inject(this);
        }
    }

    @Test
    public void injectSetsTheAnnotatedFieldsToTheViewsWithTheirIds() {
        InjectedActivity a = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        assertSame(a.made, a.title);
        assertSame(a.findViewById(android.R.id.button1), a.button);
    }

    @Test
    public void displayEndsInOneCallbackOnTheMainThreadPerRequest() throws Exception {
        File png = File.createTempFile("pic", ".png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final List<String> log = new ArrayList<String>();
        BitmapLoadCallBack<ImageView> cb = new BitmapLoadCallBack<ImageView>() {
            public void onLoadCompleted(ImageView v, String uri, Bitmap bitmap, BitmapDisplayConfig c, BitmapLoadFrom from) {
                log.add("ok " + bitmap.getWidth() + "x" + bitmap.getHeight() + main());
            }

            public void onLoadFailed(ImageView v, String uri, Drawable drawable) {
                log.add("failed " + uri + main());
            }
        };
        BitmapUtils utils = new BitmapUtils(RuntimeEnvironment.getApplication());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        utils.display(view, png.getAbsolutePath(), cb);
        waitFor(log, 1);
        utils.display(view, "/no/such/picture.jpg", cb);
        waitFor(log, 2);
        utils.display(view, "", cb);
        waitFor(log, 3);

        assertEquals(Arrays.asList("ok 40x30 on main", "failed /no/such/picture.jpg on main", "failed  on main"), log);
        png.delete();
    }

    private static String main() {
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
    }

    private static void waitFor(List<String> log, int n) throws InterruptedException {
        for (int i = 0; i < 500 && log.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
