/*
 * Runs the app's first screen under Robolectric for a person to look at. Host is installed and the
 * list activity is set up and idled. Its title and laid-out rows then go to standard output, and
 * the decor view is drawn into a bitmap that is written as a PNG.
 */
package com.talratia.buddhistmeditationomchant;

import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talratia.buddhistmeditationomchant.databinding.TrackRowBinding;
import com.talratia.buddhistmeditationomchant.list.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the list screen as a device would, prints what it
 * shows and saves a screenshot to target/screenshot.png. Not part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Native graphics mode makes drawing on a Canvas put real pixels in the bitmap, so the saved
     * image shows the rendered screen.
     */
    @Test
    public void start() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        ListActivity activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.list);
        // On the 640dp screen only the rows that were laid out are children, so fewer rows than
        // there are tracks may be printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TrackRowBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            boolean locked = row.lockIcon.getVisibility() == View.VISIBLE;
            System.out.println("Row " + (i + 1) + ": " + row.titleText.getText() + (locked ? " [locked]" : ""));
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out width and height, so the image covers the
        // whole window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or opening the stream fails.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
