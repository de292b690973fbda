/*
 * Starts the app's flow: the pick button opens the system content picker limited to images, and a
 * successful pick starts ThirdActivity with the picked URI in the string extra "uri". The request
 * code ties the picker's answer back to this screen. onActivityResult starts the editor only when
 * it sees PICK_PHOTO, RESULT_OK, non-null data and a non-null URI.
 */
package com.privolia.smokeeffect.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: lets the user pick a photo and opens it in ThirdActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches; results that carry any other code are ignored
     * here.
     */
    static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker comes back without RESULT_OK, and nothing starts.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, ThirdActivity.class);
            // The URI is sent as its string form, so the receiver reads it with getStringExtra;
            // the tests build the same extra with Uri.toString().
            intent.putExtra("uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
