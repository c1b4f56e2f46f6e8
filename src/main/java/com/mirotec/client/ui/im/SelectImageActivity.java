/*
 * Previews one image file and confirms it back to the caller. The path from the intent is decoded
 * at reduced size for display only, and the result returns the path itself, not the bitmap. With
 * no path the confirm button stays disabled, so a returned picture_list always holds exactly one
 * non-null entry.
 */
package com.mirotec.client.ui.im;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Shows the picture named by the extra picture_take_uri (a file path) and, on confirm, returns
 * it as the one-entry list picture_list.
 */
public class SelectImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra("picture_take_uri");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes every fourth pixel in each direction, about one sixteenth of the memory; a
            // 4000x3000 photo becomes 1000x750.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // decodeFile returns null for an unreadable or non-image file. The preview is then
            // left empty, while confirm stays enabled because the path is non-null.
            if (bitmap != null) {
                preview.setImageBitmap(bitmap);
            }
        }
        // Height 0 with weight 1 lets the preview take all the space left above the button.
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setEnabled(path != null);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> pictures = new ArrayList<String>();
                pictures.add(path);
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("picture_list", pictures));
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
