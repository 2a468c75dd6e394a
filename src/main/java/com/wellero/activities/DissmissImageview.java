/*
 * Loads one fixed remote image into an ImageView with Picasso. A tap opens the same address in a
 * dismissible FullScreenImageFragment dialog. The address is written out in both places, so a
 * change must be made to both.
 */
package com.wellero.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellero.R;
import com.dmallcott.dismissibleimageview.FullScreenImageFragment;
import com.squareup.picasso.Picasso;

public class DissmissImageview extends AppCompatActivity {

    /**
     * Tag under which the full-screen fragment is added to the support fragment manager.
     */
    private static final String FRAGMENT_TAG = "FS_TAG";
    ImageView dismissibleImageView;
    RelativeLayout rel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dismiss_layout);


        rel=findViewById(R.id.rel);
        dismissibleImageView = (ImageView) findViewById(R.id.dismissibleImageView);
        Picasso.get()
                .load("http://dev.example/files/category_images/1496240036_flour_PNG21.png")
                .into(dismissibleImageView);



        dismissibleImageView.setOnClickListener(view -> {
            FullScreenImageFragment.newInstance("http://dev.example/files/category_images/1496240036_flour_PNG21.png").show(getSupportFragmentManager(), FRAGMENT_TAG);
        });
    }


}
