/*
 * Drives MainActivity's pick flow through Start.pick. A cancelled pick must start nothing, and a
 * picked content URI must start ThirdActivity carrying that URI as the string extra "uri".
 */
package com.privolia.smokeeffect.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedPhotoOpensTheEditorAndCancelStaysPut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null photo answers the picker with RESULT_CANCELED, so no further activity is
        // recorded.
        assertNull(Start.pick(main, null));
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Intent editor = Start.pick(main, photo);
        assertEquals(ThirdActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("uri"));
    }
}
