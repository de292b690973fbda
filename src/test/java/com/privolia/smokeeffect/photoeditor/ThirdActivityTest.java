/*
 * Exercises the editor screen under Robolectric, starting ThirdActivity for each test on a new 300
 * by 200 photo, green on the left half and yellow on the right, passed as a file URI in extra
 * "uri". Helpers press the text, font and colour buttons, answer the dialogs these open, and send
 * touches through the activity's window in screen coordinates. The main looper is idled after each
 * step so queued work has run before a check. The tests then read the editor's fields directly:
 * text view, seek bars, sticker canvas and strip, and the files written by save and share.
 */
package com.privolia.smokeeffect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
    /**
     * Gives each test its own folder for the photo, which is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ThirdActivity third;

    @Before
    public void openEditor() throws Exception {
        File photo = Start.writePhoto(folder.newFile("photo.png"));
        Intent intent = new Intent().putExtra("uri", Uri.fromFile(photo).toString());
        // setup() takes the activity through create, start and resume, so its views exist before
        // any test presses them.
        third = Robolectric.buildActivity(ThirdActivity.class, intent).setup().get();
    }

    private void idle() {
        // Runs the tasks queued on the main looper, so dialogs and work posted by click handlers
        // have taken effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the screen, at screen coordinates, through the window as a user's touch goes. */
    private void touch(int action, float x, float y) {
        // Down time and event time are both 0, and metastate is 0; dispatching through the
        // activity lets the window route the touch to the view under the point.
        third.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private int[] onScreen(View view) {
        int[] location = new int[2];
        // Screen coordinates are the frame that touch() takes, unlike getX and getY, which are
        // relative to the parent.
        view.getLocationOnScreen(location);
        return location;
    }

    private void enterText(String entry, int button) {
        // Opens the text dialog, whose EditText has the id name.
        third.text.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(entry);
        // The caller passes BUTTON_POSITIVE or BUTTON_NEGATIVE to choose between confirming and
        // cancelling.
        dialog.getButton(button).performClick();
        idle();
    }

    private StickerImageView sticker(int index) {
        // Stickers are the canvas's children, in the order they were added.
        return (StickerImageView) third.canvas.getChildAt(index);
    }

    /** The delete handle's red shows in a render of the sticker only while its controls show. */
    private boolean controlsShown(StickerImageView sticker) {
        // The padding equals the handle radius, so (padding, padding) is the centre of the red
        // delete circle.
        int corner = sticker.getPaddingLeft();
        // The pixel is exactly red only when onDraw has drawn the handle, because hidden controls
        // draw nothing over the image.
        return Start.render(sticker).getPixel(corner, corner) == Color.RED;
    }

    @Test
    public void editorShowsThePhotoAndPreparesTheAds() {
        Bitmap screen = Start.render(third.imagemain);
        // Sampling a quarter and three quarters across checks that the green half is on the left
        // and the yellow half on the right.
        assertEquals(Color.GREEN, screen.getPixel(screen.getWidth() / 4, screen.getHeight() / 2));
        assertEquals(Color.YELLOW, screen.getPixel(screen.getWidth() * 3 / 4, screen.getHeight() / 2));
        assertEquals(third.getString(R.string.interstitial_ad), third.mInterstitialAd.getAdUnitId());
    }

    @Test
    public void textEntrySizeAndRotation() {
        // Surrounding spaces are expected to be trimmed, so "  Hello  " shows as "Hello".
        enterText("  Hello  ", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, third.textView.getVisibility());
        assertEquals(View.VISIBLE, third.seekBarsize.getVisibility());
        assertEquals("Hello", third.textView.getText().toString());
        // Text size is set in sp, so the pixel size is the sp value times scaledDensity; 30 sp is
        // the size right after entry.
        float density = third.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(30 * density, third.textView.getTextSize(), 0.01);
        // Size progress maps one to one to sp: progress 120 gives 120 sp.
        third.seekBarsize.setProgress(120);
        assertEquals(120 * density, third.textView.getTextSize(), 0.01);
        // Rotation progress maps directly to degrees.
        third.seekBarrotation.setProgress(90);
        assertEquals(90f, third.textView.getRotation(), 0.01);

        // Cancelling must keep the previous text.
        enterText("Other", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Hello", third.textView.getText().toString());
        // A blank entry trims to empty text instead of being refused.
        enterText("   ", DialogInterface.BUTTON_POSITIVE);
        assertEquals("", third.textView.getText().toString());
    }

    @Test
    public void dragMovesTheText() {
        enterText("Drag", DialogInterface.BUTTON_POSITIVE);
        float x = third.textView.getX(), y = third.textView.getY();
        int[] at = onScreen(third.textView);
        // The finger lands 5 pixels inside the text's top left and then moves by (40, 30), so the
        // view must shift by the same (40, 30).
        touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        touch(MotionEvent.ACTION_MOVE, at[0] + 45, at[1] + 35);
        assertEquals(x + 40, third.textView.getX(), 0.01);
        assertEquals(y + 30, third.textView.getY(), 0.01);
    }

    @Test
    public void fontDialogPreviewsAndSetsEachFont() {
        third.font.performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.showFont);
        // There are 22 rows, one for each asset from fonts/font_1.ttf to fonts/font_22.ttf.
        assertEquals(22, list.getAdapter().getCount());
        for (int i = 0; i < 22; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            assertEquals("My Name", row.getText().toString());
            // Row i must preview the font at the asset path it would set, numbered i + 1.
            assertSame(Typeface.createFromAsset(third.getAssets(), "fonts/font_" + (i + 1) + ".ttf"), row.getTypeface());
        }
        // Clicking position 13 must set the fourteenth font and close the dialog.
        list.performItemClick(null, 13, 13);
        assertSame(Typeface.createFromAsset(third.getAssets(), "fonts/font_14.ttf"), third.textView.getTypeface());
        assertFalse(dialog.isShowing());
    }

    /** Opens the colour dialog, touches its picker at (x, 10) and presses the button. */
    private int pickColour(float x, int button) {
        // The picker selects the hue from x across its width and the brightness from y down its
        // height, so y 10 stays near full brightness.
        third.color.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = dialog.findViewById(R.id.color_picker_view);
        // A down event alone is enough, because the picker records a colour on every touch event.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        dialog.getButton(button).performClick();
        idle();
        // Returns the picker's colour whether or not the button applied it, so a cancelled choice
        // can be compared with the text colour.
        return picker.getSelectedColor();
    }

    @Test
    public void colourOkSetsThePickedColourAndCancelKeepsIt() {
        int white = third.textView.getCurrentTextColor();
        int picked = pickColour(100, DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(white, picked);
        assertEquals(picked, third.textView.getCurrentTextColor());
        // The second pick is cancelled, so the text must keep the colour from the first pick.
        assertNotEquals(picked, pickColour(200, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(picked, third.textView.getCurrentTextColor());
    }

    @Test
    public void stickerButtonTogglesTheStrip() {
        // Each press of the sticker button flips the strip between VISIBLE and GONE.
        third.object.performClick();
        assertEquals(View.VISIBLE, third.horizontalScrollView.getVisibility());
        third.object.performClick();
        assertEquals(View.GONE, third.horizontalScrollView.getVisibility());
    }

    @Test
    public void stickerMovesScalesTurnsHidesAndIsRemoved() {
        // Strip item three adds one sticker to the canvas, with its controls showing.
        third.findViewById(R.id.three).performClick();
        idle();
        StickerImageView sticker = sticker(0);
        assertNotNull(sticker.getDrawable());
        assertTrue(controlsShown(sticker));

        int[] at = onScreen(sticker);
        float x = sticker.getX(), y = sticker.getY();
        // A point 60 pixels in from the top left is away from both corner handles, so the touch
        // drags; moving the finger by (20, -10) moves the sticker by the same amount.
        touch(MotionEvent.ACTION_DOWN, at[0] + 60, at[1] + 60);
        touch(MotionEvent.ACTION_MOVE, at[0] + 80, at[1] + 50);
        touch(MotionEvent.ACTION_UP, at[0] + 80, at[1] + 50);
        assertEquals(x + 20, sticker.getX(), 0.01);
        assertEquals(y - 10, sticker.getY(), 0.01);

        // The scale handle sits at the bottom right, (r, r) from the centre: a finger taken to
        // (-2r, 2r) is twice as far and a quarter turn further round.
        at = onScreen(sticker);
        // r is each handle's offset from the centre on each axis: half the width minus the
        // padding, which equals the handle radius.
        float half = sticker.getWidth() / 2f, r = half - sticker.getPaddingRight();
        float cx = at[0] + half, cy = at[1] + half;
        // The down on the scale handle records the centre, a distance of r√2 and an angle of 45
        // degrees; the finger at (-2r, 2r) is 2r√2 away at 135 degrees, which gives scale 2 and
        // rotation 90.
        touch(MotionEvent.ACTION_DOWN, cx + r, cy + r);
        touch(MotionEvent.ACTION_MOVE, cx - 2 * r, cy + 2 * r);
        touch(MotionEvent.ACTION_UP, cx - 2 * r, cy + 2 * r);
        assertEquals(2f, sticker.getScaleX(), 0.01);
        assertEquals(90f, sticker.getRotation(), 0.01);

        // Tapping the photo must hide the controls of every sticker.
        third.imagemain.performClick();
        assertFalse(controlsShown(sticker));
        // A touch on a sticker with hidden controls only brings them back; it enters move mode,
        // and with no move the sticker stays put.
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        assertTrue(controlsShown(sticker));

        // The delete handle, at (-r, -r) from the centre, turned a quarter and doubled: (2r, -2r).
        touch(MotionEvent.ACTION_DOWN, cx + 2 * r, cy - 2 * r);
        // Removal happens on the up event, and only if the finger is still on the delete handle.
        touch(MotionEvent.ACTION_UP, cx + 2 * r, cy - 2 * r);
        assertEquals(0, third.canvas.getChildCount());
    }

    @Test
    public void tappingThePhotoHidesEveryStickersControls() {
        third.findViewById(R.id.one).performClick();
        // Two stickers are placed, so the hiding is checked on more than one child.
        third.findViewById(R.id.two).performClick();
        idle();
        third.imagemain.performClick();
        assertFalse(controlsShown(sticker(0)));
        assertFalse(controlsShown(sticker(1)));
    }

    @Test
    public void onlyTwentyFourStickersArePlaced() {
        // The strip's single child holds the sticker buttons.
        ViewGroup strip = (ViewGroup) third.horizontalScrollView.getChildAt(0);
        assertEquals(29, strip.getChildCount());
        for (int n = 0; n < strip.getChildCount(); n++) {
            strip.getChildAt(n).performClick();
        }
        // Clicking all 29 items must leave 24 stickers, so the canvas accepts no more once it
        // holds 24.
        assertEquals(24, third.canvas.getChildCount());
    }

    @Test
    public void saveWritesTheCroppedImageWithoutHandlesWhereTheToastSays() {
        enterText("Hi", DialogInterface.BUTTON_POSITIVE);
        third.findViewById(R.id.one).performClick();
        idle();
        third.save.performClick();
        String folder = Environment.getExternalStorageDirectory() + "/Smoke Effect Photo Editor";
        // The toast must name the folder the file is actually written to.
        assertEquals("File saved to " + folder, ShadowToast.getTextOfLatestToast());
        File[] saved = new File(folder).listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The photo, 300 by 200, fills the layout's width and is cropped to its own height.
        assertEquals(third.relativeLayout.getWidth(), image.getWidth());
        // A 300 by 200 photo fitted to the layout's width is two thirds as tall, within one pixel
        // of rounding; for example, width 480 gives height 320.
        assertEquals(third.relativeLayout.getWidth() * 2 / 3f, image.getHeight(), 1);
        // No pixel may match the delete handle's red, so the saved image must contain no sticker
        // controls.
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                assertNotEquals(Color.RED, image.getPixel(x, y));
            }
        }
    }

    @Test
    public void loadBitmapFromViewCropsToThePaintedPixels() {
        FrameLayout layout = new FrameLayout(third);
        View painted = new View(third);
        painted.setBackgroundColor(Color.BLUE);
        layout.addView(painted, new FrameLayout.LayoutParams(80, 60));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        // An 80 by 60 blue view sits at (10, 20) inside a 100 by 100 frame, and the rest of the
        // frame stays unpainted.
        painted.layout(10, 20, 90, 80);
        // loadBitmapFromView must trim to the painted area: 80 by 60, with blue reaching the last
        // pixel at (79, 59).
        Bitmap cropped = ThirdActivity.loadBitmapFromView(layout);
        assertEquals(80, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(79, 59));
    }

    @Test
    public void shareSendsAJpegWithTheAppsText() throws Exception {
        third.share.performClick();
        Intent chooser = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File file = new File(stream.getPath());
        // The shared file must sit in a dedicated temp folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Smoke Effect Photo Editor_temp_files"), file.getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(file.getPath(), options);
        // Decoding fills outMimeType, which shows the file really is a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals("Create Your Smoke Effect Photo  - https://smokeapp.example/get", send.getStringExtra(Intent.EXTRA_TEXT));
        // A plain file where the temp folder goes: no temp file can be made, so nothing is shared.
        assertTrue(file.delete() && file.getParentFile().delete() && file.getParentFile().createNewFile());
        third.share.performClick();
        // With the folder path blocked, the share must start no chooser and must report the
        // failure in a toast.
        assertNull(shadowOf(third).getNextStartedActivity());
        assertEquals("Could not share the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToMainActivity() {
        // A full back press, down then up, must start MainActivity with CLEAR_TOP and SINGLE_TOP,
        // so an existing MainActivity is brought back instead of a new one being stacked.
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(third).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }
}
