package com.privolia.smokeeffect.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not a test: Surefire's default names leave it out). It does the
 * host's part: launches MainActivity as the launcher would, presses its button, answers the picker
 * with a photo (-Dphoto=FILE, or one it writes itself), starts ThirdActivity with the intent that
 * MainActivity sent, and writes the editor's screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        String given = System.getProperty("photo");
        File photo = given != null && !given.isEmpty() ? new File(given) : writePhoto(new File("target/photo.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent editor = pick(main, Uri.fromFile(photo.getAbsoluteFile()));
        ThirdActivity third = Robolectric.buildActivity(ThirdActivity.class, editor).setup().get();
        File png = new File("target/start.png").getAbsoluteFile();
        writePng(render(third.getWindow().getDecorView()), png);
        System.out.println("photo: " + editor.getStringExtra("uri"));
        System.out.println("screen: " + png);
    }

    /** Presses the pick button and answers the picker with the photo (or cancels, with null). */
    static Intent pick(MainActivity main, Uri photo) {
        main.findViewById(R.id.pick).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent picker = shadow.getNextStartedActivity();
        shadow.receiveResult(picker, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(photo));
        return shadow.getNextStartedActivity();
    }

    /** A 300 by 200 photo: green on the left half, yellow on the right. */
    static File writePhoto(File file) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        Canvas left = new Canvas(photo);
        left.clipRect(0, 0, 150, 200);
        left.drawColor(Color.GREEN);
        return writePng(photo, file);
    }

    static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File writePng(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
