/*
 * Lets the user put one movable, resizable and rotatable text label and up to 24 stickers on a
 * photo, then save the result as a PNG or share it as a JPEG. The photo arrives as a URI string.
 * onCreate looks up every view and installs all click handlers. The text, font and color buttons
 * edit the single textView through dialogs, while each sticker button hands a drawable to
 * setSticker, which places it in the first free slot on the canvas. Save and share first call
 * removeControlFromStickers, which gives each created sticker setControlItemsHidden(true), and
 * only then capture relativeLayout. One interstitial ad is shown on sticker taps and after a
 * successful save and reloaded after each show, and a banner loads once at start.
 */
package com.privolia.smokeeffect.photoeditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ThirdActivity extends AppCompatActivity {
    /**
     * Holds the full, uncropped render of the layout made by the last share; each share replaces
     * it.
     */
    Bitmap bitmap;
    /**
     * Holds the cropped render of the layout made by the last save.
     */
    Bitmap thumbnail;
    /**
     * The FrameLayout that setSticker appends each new sticker view to.
     */
    FrameLayout canvas;
    ImageView imagemain, text, object, save, share;
    ImageButton font, color;
    /**
     * The view that both save and share render into a bitmap.
     */
    RelativeLayout relativeLayout;
    /**
     * Offset from the raw touch point to the label's position. It is set on ACTION_DOWN and added
     * back on each ACTION_MOVE, so the label keeps the point where it was grabbed instead of
     * jumping its corner to the finger.
     */
    private float dX;
    private float dY;
    Uri uri;
    /**
     * Sticker slots that setSticker fills in order from 1 to 24. Nothing in this class sets a slot
     * back to null, so a used slot stays taken.
     */
    StickerImageView iv_sticker1, iv_sticker2, iv_sticker3, iv_sticker4, iv_sticker5, iv_sticker6, iv_sticker7, iv_sticker8, iv_sticker9, iv_sticker10
            , iv_sticker11, iv_sticker12, iv_sticker13, iv_sticker14, iv_sticker15, iv_sticker16, iv_sticker17, iv_sticker18, iv_sticker19, iv_sticker20
            , iv_sticker21, iv_sticker22, iv_sticker23, iv_sticker24;
    /**
     * Picker buttons; button n adds drawable obj_n. There are 29 buttons but only 24 sticker
     * slots.
     */
    ImageButton sticker1, sticker2, sticker3, sticker4, sticker5, sticker6, sticker7, sticker8, sticker9, sticker10, sticker11, sticker12, sticker13, sticker14, sticker15,
            sticker16, sticker17, sticker18, sticker19, sticker20, sticker21, sticker22, sticker23, sticker24, sticker25, sticker26, sticker27,
            sticker28, sticker29;
    /**
     * Mirrors whether the sticker strip is shown. It starts false, so the first tap on the object
     * button shows the strip.
     */
    boolean visible = false;
    HorizontalScrollView horizontalScrollView;
    /**
     * Gates the drag handler on the text label. It starts true and nothing in this class changes
     * it.
     */
    private boolean isTextmode = true;
    /**
     * The single text label; the text, font and color buttons all act on it.
     */
    TextView textView;
    SeekBar seekBarsize, seekBarrotation;
    InterstitialAd mInterstitialAd;
    /**
     * The sticker most recently added by setSticker.
     */
    View currentSticker;
    AdView adView;
    /**
     * Built once when the activity object is created and reused for the banner and for every
     * interstitial load.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    /**
     * The position in the font dialog's list picks the entry here, and the dialog builds one row
     * for each entry.
     */
    private String[] Fonts = {
            "fonts/font_1.ttf",
            "fonts/font_2.ttf",
            "fonts/font_3.ttf",
            "fonts/font_4.ttf",
            "fonts/font_5.ttf",
            "fonts/font_6.ttf",
            "fonts/font_7.ttf",
            "fonts/font_8.ttf",
            "fonts/font_9.ttf",
            "fonts/font_10.ttf",
            "fonts/font_11.ttf",
            "fonts/font_12.ttf",
            "fonts/font_13.ttf",
            "fonts/font_14.ttf",
            "fonts/font_15.ttf",
            "fonts/font_16.ttf",
            "fonts/font_17.ttf",
            "fonts/font_18.ttf",
            "fonts/font_19.ttf",
            "fonts/font_20.ttf",
            "fonts/font_21.ttf",
            "fonts/font_22.ttf",
    };

    /**
     * setSticker calls this right after adding each new sticker view.
     */
    public void setCurrentSticker(View v) {
        this.currentSticker = v;
    }

    // Renders the view and crops it to the bounds of its non-transparent pixels.
    public static Bitmap loadBitmapFromView(View v) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. A new ARGB_8888 bitmap starts with every pixel 0, so any area the view leaves
        // unpainted stays at 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        int imgHeight = b.getHeight();
        int imgWidth = b.getWidth();
        int smallX = 0;
        int largeX = imgWidth - 1;
        int smallY = 0;
        int largeY = imgHeight - 1;
        // Each bound starts at the full size, which is larger than any real distance, so the first
        // painted pixel found replaces it.
        int left = imgWidth;
        int right = imgWidth;
        int top = imgHeight;
        int bottom = imgHeight;
        // After the scan, left and top hold the smallest x and y of any non-empty pixel, and right
        // and bottom hold the last column or row minus the largest such x or y. For example, in a
        // 100-pixel-wide bitmap whose painted columns run from 10 to 89, left ends as 10 and right
        // as 99 - 89 = 10, leaving a width of 80. smallX and smallY are 0, so they add no offset.
        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                // A pixel counts as painted whenever its packed ARGB int is not 0. Even a fully
                // transparent pixel with nonzero color bits widens the bounds.
                if (b.getPixel(x, y) != 0) {
                    if (x - smallX < left) {
                        left = x - smallX;
                    }
                    if (largeX - x < right) {
                        right = largeX - x;
                    }
                    if (y - smallY < top) {
                        top = y - smallY;
                    }
                    if (largeY - y < bottom) {
                        bottom = largeY - y;
                    }
                }
            }
        }
        // With at least one painted pixel the width is at least 1. For example, a single painted
        // pixel at x = 5 in a 20-wide bitmap gives left 5, right 19 - 5 = 14 and width 20 - 5 - 14
        // = 1. With no painted pixel, left and right both stay at imgWidth, the width comes out
        // negative and createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(b, left, top, imgWidth - left - right, imgHeight - top - bottom);
    }

    /**
     * Looks up every view, shows the chosen photo, starts loading both ads and installs all click
     * handlers. Nothing is edited until the user taps one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_third);
        object = this.findViewById(R.id.ghost);
        save = this.findViewById(R.id.save);
        share = this.findViewById(R.id.share);
        text = this.findViewById(R.id.text);
        font = findViewById(R.id.font);
        color = findViewById(R.id.color);
        imagemain = this.findViewById(R.id.showimage);
        relativeLayout = findViewById(R.id.imageLayout);
        canvas = this.findViewById(R.id.canvas);
        sticker1 = this.findViewById(R.id.one);
        sticker2 = this.findViewById(R.id.two);
        sticker3 = this.findViewById(R.id.three);
        sticker4 = this.findViewById(R.id.four);
        sticker5 = this.findViewById(R.id.five);
        sticker6 = this.findViewById(R.id.six);
        sticker7 = this.findViewById(R.id.seven);
        sticker8 = this.findViewById(R.id.eight);
        sticker9 = this.findViewById(R.id.nine);
        sticker10 = this.findViewById(R.id.ten);
        sticker11 = this.findViewById(R.id.eleven);
        sticker12 = this.findViewById(R.id.twelve);
        sticker13 = this.findViewById(R.id.thirteen);
        sticker14 = this.findViewById(R.id.fourteen);
        sticker15 = this.findViewById(R.id.fifteen);
        sticker16 = this.findViewById(R.id.sixteen);
        sticker17 = this.findViewById(R.id.seventeen);
        sticker18 = this.findViewById(R.id.eighteen);
        sticker19 = this.findViewById(R.id.nineteen);
        sticker20 = this.findViewById(R.id.twenty);
        sticker21 = this.findViewById(R.id.twenty1);
        sticker22 = this.findViewById(R.id.twenty2);
        sticker23 = this.findViewById(R.id.twenty3);
        sticker24 = this.findViewById(R.id.twenty4);
        sticker25 = this.findViewById(R.id.twenty5);
        sticker26 = this.findViewById(R.id.twenty6);
        sticker27 = this.findViewById(R.id.twenty7);
        sticker28 = this.findViewById(R.id.twenty8);
        sticker29 = this.findViewById(R.id.twenty9);
        horizontalScrollView = this.findViewById(R.id.stickerlayout);
        seekBarsize = this.findViewById(R.id.seekbarsize);
        seekBarrotation = this.findViewById(R.id.seekbarrotation);
        textView = this.findViewById(R.id.showtext);
        adView = this.findViewById(R.id.ThirdAdViewBottom);
        
        // The calling screen must put the photo's URI as a string under the "uri" extra. If it is
        // missing, getStringExtra returns null and Uri.parse throws.
        uri = Uri.parse(this.getIntent().getStringExtra("uri"));
        imagemain.setImageURI(uri);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Loads the banner once. The interstitial below is requested now, so it can be ready by
        // the first sticker tap or save.
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd.loadAd(adRequest);
        // Each tap shows the label and both sliders, installs a fresh drag handler and opens a
        // dialog for the text. Only the dialog's OK button sets the text and wires the sliders.
        // Cancelling therefore leaves the sliders visible but driven only by listeners from an
        // earlier OK, if there was one.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarsize.setVisibility(View.VISIBLE);
                seekBarrotation.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true, even on ACTION_DOWN, claims the gesture, so the
                        // ACTION_MOVE events that follow are delivered to this listener.
                        if (isTextmode) {
                            // Masking drops the pointer-index bits. ACTION_POINTER_DOWN and
                            // ACTION_POINTER_UP match no case, while a move of any finger arrives
                            // as ACTION_MOVE.
                            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    // Example: a label at x 100 touched at raw x 250 gives dX =
                                    // -150. Moving the finger to raw x 300 then places the label
                                    // at 300 - 150 = 150, the same 50-pixel shift as the finger.
                                    dX = view.getX() - motionEvent.getRawX();
                                    dY = view.getY() - motionEvent.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A zero-duration animation moves the label to the new
                                    // position at once on each event.
                                    view.animate()
                                            .x(motionEvent.getRawX() + dX)
                                            .y(motionEvent.getRawY() + dY)
                                            .setDuration(0)
                                            .start();
                                    break;
                            }
                        }return true;

                    }
                });
                // bringToFront moves the label to the end of its parent's child order, so it draws
                // above its siblings and gets touches before them.
                textView.bringToFront();
                textView.invalidate();
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(ThirdActivity.this);
                LayoutInflater inflater = (LayoutInflater) ThirdActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The dialog shows this view, and name is read only when OK is pressed.
                final View v = inflater.inflate(R.layout.edit_name, null);
                final EditText name = v.findViewById(R.id.name);

                alertdialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leading and trailing spaces are trimmed. Empty input sets an empty label
                        // rather than keeping the old text.
                        String enteredText = name.getText().toString().trim();
                        if (textView != null) {
                            textView.setText(enteredText);
                            textView.bringToFront();
                            // A new listener is set on every OK and replaces the earlier one. Its
                            // p starts at 30 and follows the slider, so the stop callback writes
                            // back the value the user released on.
                            seekBarsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                int p = 30;
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    p = i;
                                    // setTextSize with a single argument uses scaled pixels, so
                                    // progress 30 means 30sp and progress 0 gives a zero-size
                                    // label.
                                    textView.setTextSize(p);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBarstop) {
                                    seekBarsize.setProgress(p);
                                }
                            });
                            // The listener is installed before setProgress(30). When the slider
                            // held a different value, the callback fires and sets the label to
                            // 30sp. If the slider was already at 30, no callback runs.
                            seekBarsize.setMax(200);
                            seekBarsize.setProgress(30);
                            seekBarrotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                // Rotation in degrees, taken straight from the slider's 0 to 360
                                // range. It starts at 0 each time OK installs this listener.
                                float angle = 0.0f;
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    angle = i;
                                    textView.setRotation(angle);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    seekBarrotation.setProgress((int) angle);
                                }
                            });

                            // Only the range is set, not the progress. The slider keeps its
                            // position from an earlier edit until the user moves it, and the label
                            // keeps its current rotation.
                            seekBarrotation.setMax(360);
                            textView.bringToFront();
                            textView.invalidate();
                        }
                        dialog.dismiss();
                    }
                });
                alertdialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertdialog.setView(v);
                alertdialog.show();
            }
        });
        // Hides the sliders and opens a dialog listing one row per font. Tapping a row applies
        // that font to the label and closes the dialog.
        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);
                final Dialog fontDialog = new Dialog(ThirdActivity.this);
                fontDialog.setContentView(R.layout.fontlist);
                fontDialog.setTitle("CHOOSE FONT");
                // Gravity.RIGHT places the dialog window at the right edge of the screen.
                fontDialog.getWindow().setGravity(Gravity.RIGHT);

                ListView listView = fontDialog.findViewById(R.id.showFont);
                ArrayList<Model> mylist = new ArrayList<>();
                // The row count must match Fonts, because the clicked position indexes that array
                // directly.
                for (int i = 0; i < Fonts.length; i++) {
                    Model mymodel = new Model();
                    // Every row gets the same name; what a row displays is up to MyAdapter.
                    mymodel.setName("My Name");
                    mylist.add(mymodel);
                }

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        if (textView != null) {
                            // The typeface is loaded from assets again on every pick. A path that
                            // names no asset makes createFromAsset throw.
                            textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), Fonts[i]));
                            textView.invalidate();
                        }
                        fontDialog.dismiss();
                    }
                });
                // Built from mylist, so the list shows one row per entry, which keeps each
                // position in step with Fonts.
                MyAdapter fontadapter = new MyAdapter(ThirdActivity.this, mylist, getApplicationContext());
                listView.setAdapter(fontadapter);
                fontDialog.show();
            }
        });
        // Hides the sliders and shows a color picker. Only OK applies getSelectedColor to the
        // label, so Cancel leaves its color unchanged.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);
                final AlertDialog.Builder alertdialog = new AlertDialog.Builder(ThirdActivity.this);
                LayoutInflater inflater = (LayoutInflater) ThirdActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.colorpicker, null);
                final ColorPickerView colorPickerView = view.findViewById(R.id.color_picker_view);
                alertdialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        textView.setTextColor(colorPickerView.getSelectedColor());
                        textView.invalidate();
                        dialog.dismiss();
                    }
                });
                alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertdialog.setView(view);
                alertdialog.show();
            }
        });
        // Toggles the sticker strip between shown and gone, flipping visible in step so the next
        // tap does the opposite.
        object.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);
                if (!visible) {
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    visible = true;
                } else {
                    horizontalScrollView.setVisibility(View.GONE);
                    visible = false;
                }
            }
        });
        // Each sticker button shows the interstitial loaded before, if it is ready, and then
        // requests the next one. The sticker is added after the ad calls in either case. Button
        // n always adds drawable obj_n.
        sticker1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_1));
            }
        });
        sticker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_2));
            }
        });
        sticker3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_3));
            }
        });
        sticker4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_4));
            }
        });
        sticker5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_5));

            }
        });
        sticker6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_6));
            }
        });
        sticker7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_7));
            }
        });
        sticker8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_8));
            }
        });
        sticker9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_9));
            }
        });
        sticker10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_10));
            }
        });
        sticker11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_11));
            }
        });
        sticker12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_12));
            }
        });
        sticker13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_13));
            }
        });
        sticker14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_14));
            }
        });
        sticker15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_15));
            }
        });
        sticker16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_16));
            }
        });
        sticker17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_17));
            }
        });
        sticker18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_18));
            }
        });
        sticker19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_19));
            }
        });
        sticker20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_20));
            }
        });
        sticker21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_21));
            }
        });
        sticker22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_22));
            }
        });
        sticker23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_23));
            }
        });
        sticker24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_24));
            }
        });
        // Buttons 25 to 29 still show and reload the ad after all 24 slots are full, but
        // setSticker then adds nothing.
        sticker25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_25));
            }
        });
        sticker26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_26));
            }
        });
        sticker27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_27));
            }
        });
        sticker28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_28));
            }
        });
        sticker29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterstitialAd.show();
                mInterstitialAd.loadAd(adRequest);
                setSticker(getResources().getDrawable(R.drawable.obj_29));
            }
        });
        // Tapping the photo itself passes true to setControlItemsHidden on every created sticker.
        imagemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeControlFromStickers();
            }
        });
        // Hides the sliders and sticker controls before capturing, crops the rendered layout to
        // its painted area and writes it as a PNG into a fixed folder on external storage.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);
                removeControlFromStickers();
                // nextInt(1000000) gives 0 to 999999 and min adds nothing, so names run from
                // ...Editor0.png to ...Editor999999.png. A repeated number deletes and replaces
                // the older file with that name.
                int min = 0;
                int max = 1000000;
                Random r = new Random();
                int randomId = r.nextInt(max) + min;
                relativeLayout.setDrawingCacheEnabled(true);
                // The saved image is the layout trimmed to its painted bounds, unlike share, which
                // sends the full layout.
                thumbnail = loadBitmapFromView(relativeLayout);
                relativeLayout.setDrawingCacheEnabled(false);
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Smoke Effect Photo Editor");
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // stream throws and the catch shows the failure toast.
                myDir.mkdirs();
                String fileName = "Smoke Effect Photo Editor" + randomId + ".png";
                File file = new File(myDir, fileName);
                if (file.exists()) file.delete();
                // try-with-resources closes the stream even when compress or a later call in the
                // block throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 90 has no effect on the output.
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();

                    // Asks the media scanner to index the new file as image/png, so gallery apps
                    // can list it. No completion callback is passed.
                    MediaScannerConnection.scanFile(ThirdActivity.this, new String[]{file.getPath()}, new String[]{"image/png"}, null);

                    // The toast names only the folder, not the file.
                    Toast.makeText(ThirdActivity.this, "File saved to " + root + "/Smoke Effect Photo Editor", Toast.LENGTH_LONG).show();
                    // The interstitial is shown only after the file was written. A failure is
                    // logged and told to the user in a toast.
                    mInterstitialAd.show();
                    mInterstitialAd.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ThirdActivity.this, "Could not save the image", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Captures the whole layout without cropping, writes it as a JPEG into a uniquely named
        // temporary file and hands it to a chooser as a file URI, together with a fixed
        // promotional text.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);
                removeControlFromStickers();
                // Enabling the cache first lets getDrawingCache build the layout's render. It is
                // switched off again once bitmap has been made from it.
                relativeLayout.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                relativeLayout.setDrawingCacheEnabled(false);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Compresses into memory at quality 100. The bytes are written to disk only after
                // the temporary file exists.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                String root = Environment.getExternalStorageDirectory().toString();
                // Temporary files go in a sibling folder whose name ends in _temp_files.
                // createTempFile adds a random part to each name, so earlier shares are not
                // overwritten, and nothing here deletes them.
                File myDir = new File(root + "/Smoke Effect Photo Editor" + "_temp_files");
                myDir.mkdirs();
                File f = null;
                try {
                    f = File.createTempFile("temporary_file", ".jpeg", myDir);
                    try (FileOutputStream fo = new FileOutputStream(f)) {
                        fo.write(bytes.toByteArray());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ThirdActivity.this, "Could not share the image", Toast.LENGTH_LONG).show();
                    // Returning here means the chooser opens only when the file was fully written.
                    return;
                }
                // The app picked in the chooser reads the image through this file URI.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                share.putExtra(Intent.EXTRA_TEXT, "Create Your Smoke Effect Photo " + " - " + "https://smokeapp.example/get");
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    /**
     * Fills the first empty slot, in order from 1 to 24, with a new sticker view showing drawable.
     * It appends that view to the canvas so it draws above earlier children and makes it the
     * current sticker. For example, after three stickers the next call lands in iv_sticker4. Once
     * all 24 slots hold a view, the call changes nothing and the drawable is dropped.
     */
    public void setSticker(Drawable drawable) {
        if (iv_sticker1 == null) {
            this.iv_sticker1 = new StickerImageView(this);
            this.iv_sticker1.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker1);
            setCurrentSticker(this.iv_sticker1);
            return;
        } else if (iv_sticker2 == null) {
            this.iv_sticker2 = new StickerImageView(this);
            this.iv_sticker2.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker2);
            setCurrentSticker(this.iv_sticker2);
            return;
        } else if (iv_sticker3 == null) {
            this.iv_sticker3 = new StickerImageView(this);
            this.iv_sticker3.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker3);
            setCurrentSticker(this.iv_sticker3);
            return;
        } else if (iv_sticker4 == null) {
            this.iv_sticker4 = new StickerImageView(this);
            this.iv_sticker4.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker4);
            setCurrentSticker(this.iv_sticker4);
            return;
        } else if (iv_sticker5 == null) {
            this.iv_sticker5 = new StickerImageView(this);
            this.iv_sticker5.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker5);
            setCurrentSticker(this.iv_sticker5);
            return;
        } else if (iv_sticker6 == null) {
            this.iv_sticker6 = new StickerImageView(this);
            this.iv_sticker6.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker6);
            setCurrentSticker(this.iv_sticker6);
            return;
        } else if (iv_sticker7 == null) {
            this.iv_sticker7 = new StickerImageView(this);
            this.iv_sticker7.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker7);
            setCurrentSticker(this.iv_sticker7);
            return;
        } else if (iv_sticker8 == null) {
            this.iv_sticker8 = new StickerImageView(this);
            this.iv_sticker8.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker8);
            setCurrentSticker(this.iv_sticker8);
            return;
        } else if (iv_sticker9 == null) {
            this.iv_sticker9 = new StickerImageView(this);
            this.iv_sticker9.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker9);
            setCurrentSticker(this.iv_sticker9);
            return;
        } else if (iv_sticker10 == null) {
            this.iv_sticker10 = new StickerImageView(this);
            this.iv_sticker10.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker10);
            setCurrentSticker(this.iv_sticker10);
            return;
        } else if (iv_sticker11 == null) {
            this.iv_sticker11 = new StickerImageView(this);
            this.iv_sticker11.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker11);
            setCurrentSticker(this.iv_sticker11);
            return;
        } else if (iv_sticker12 == null) {
            this.iv_sticker12 = new StickerImageView(this);
            this.iv_sticker12.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker12);
            setCurrentSticker(this.iv_sticker12);
            return;
        } else if (iv_sticker13 == null) {
            this.iv_sticker13 = new StickerImageView(this);
            this.iv_sticker13.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker13);
            setCurrentSticker(this.iv_sticker13);
            return;
        } else if (iv_sticker14 == null) {
            this.iv_sticker14 = new StickerImageView(this);
            this.iv_sticker14.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker14);
            setCurrentSticker(this.iv_sticker14);
            return;
        } else if (iv_sticker15 == null) {
            this.iv_sticker15 = new StickerImageView(this);
            this.iv_sticker15.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker15);
            setCurrentSticker(this.iv_sticker15);
            return;
        } else if (iv_sticker16 == null) {
            this.iv_sticker16 = new StickerImageView(this);
            this.iv_sticker16.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker16);
            setCurrentSticker(this.iv_sticker16);
            return;
        } else if (iv_sticker17 == null) {
            this.iv_sticker17 = new StickerImageView(this);
            this.iv_sticker17.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker17);
            setCurrentSticker(this.iv_sticker17);
            return;
        } else if (iv_sticker18 == null) {
            this.iv_sticker18 = new StickerImageView(this);
            this.iv_sticker18.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker18);
            setCurrentSticker(this.iv_sticker18);
            return;
        } else if (iv_sticker19 == null) {
            this.iv_sticker19 = new StickerImageView(this);
            this.iv_sticker19.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker19);
            setCurrentSticker(this.iv_sticker19);
            return;
        } else if (iv_sticker20 == null) {
            this.iv_sticker20 = new StickerImageView(this);
            this.iv_sticker20.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker20);
            setCurrentSticker(this.iv_sticker20);
            return;
        } else if (iv_sticker21 == null) {
            this.iv_sticker21 = new StickerImageView(this);
            this.iv_sticker21.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker21);
            setCurrentSticker(this.iv_sticker21);
            return;
        } else if (iv_sticker22 == null) {
            this.iv_sticker22 = new StickerImageView(this);
            this.iv_sticker22.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker22);
            setCurrentSticker(this.iv_sticker22);
            return;
        } else if (iv_sticker23 == null) {
            this.iv_sticker23 = new StickerImageView(this);
            this.iv_sticker23.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker23);
            setCurrentSticker(this.iv_sticker23);
            return;
        } else if (iv_sticker24 == null) {
            this.iv_sticker24 = new StickerImageView(this);
            this.iv_sticker24.setImageDrawable(drawable);
            this.canvas.addView(this.iv_sticker24);
            setCurrentSticker(this.iv_sticker24);
            return;
        }
    }

    /**
     * Passes true to setControlItemsHidden on every slot that holds a sticker and skips empty
     * slots. It runs on a tap on the photo and before save and share.
     */
    public void removeControlFromStickers() {
        if (this.iv_sticker1 != null) {
            this.iv_sticker1.setControlItemsHidden(true);
        }
        if (this.iv_sticker2 != null) {
            this.iv_sticker2.setControlItemsHidden(true);
        }
        if (this.iv_sticker3 != null) {
            this.iv_sticker3.setControlItemsHidden(true);
        }
        if (this.iv_sticker4 != null) {
            this.iv_sticker4.setControlItemsHidden(true);
        }
        if (this.iv_sticker5 != null) {
            this.iv_sticker5.setControlItemsHidden(true);
        }
        if (this.iv_sticker6 != null) {
            this.iv_sticker6.setControlItemsHidden(true);
        }
        if (this.iv_sticker7 != null) {
            this.iv_sticker7.setControlItemsHidden(true);
        }
        if (this.iv_sticker8 != null) {
            this.iv_sticker8.setControlItemsHidden(true);
        }
        if (this.iv_sticker9 != null) {
            this.iv_sticker9.setControlItemsHidden(true);
        }
        if (this.iv_sticker10 != null) {
            this.iv_sticker10.setControlItemsHidden(true);
        }
        if (this.iv_sticker11 != null) {
            this.iv_sticker11.setControlItemsHidden(true);
        }
        if (this.iv_sticker12 != null) {
            this.iv_sticker12.setControlItemsHidden(true);
        }
        if (this.iv_sticker13 != null) {
            this.iv_sticker13.setControlItemsHidden(true);
        }
        if (this.iv_sticker14 != null) {
            this.iv_sticker14.setControlItemsHidden(true);
        }
        if (this.iv_sticker15 != null) {
            this.iv_sticker15.setControlItemsHidden(true);
        }
        if (this.iv_sticker16 != null) {
            this.iv_sticker16.setControlItemsHidden(true);
        }
        if (this.iv_sticker17 != null) {
            this.iv_sticker17.setControlItemsHidden(true);
        }
        if (this.iv_sticker18 != null) {
            this.iv_sticker18.setControlItemsHidden(true);
        }
        if (this.iv_sticker19 != null) {
            this.iv_sticker19.setControlItemsHidden(true);
        }
        if (this.iv_sticker20 != null) {
            this.iv_sticker20.setControlItemsHidden(true);
        }
        if (this.iv_sticker21 != null) {
            this.iv_sticker21.setControlItemsHidden(true);
        }
        if (this.iv_sticker22 != null) {
            this.iv_sticker22.setControlItemsHidden(true);
        }
        if (this.iv_sticker23 != null) {
            this.iv_sticker23.setControlItemsHidden(true);
        }
        if (this.iv_sticker24 != null) {
            this.iv_sticker24.setControlItemsHidden(true);
        }
    }

    /**
     * Starts MainActivity with CLEAR_TOP and SINGLE_TOP instead of finishing normally. If an
     * instance of MainActivity is already in the task, every activity above it, this one included,
     * is finished, and that instance gets the intent through onNewIntent rather than being
     * recreated. super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
