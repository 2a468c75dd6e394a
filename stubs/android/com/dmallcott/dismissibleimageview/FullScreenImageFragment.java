// Stand-in for DismissibleImageView's FullScreenImageFragment (com.dmallcott.dismissibleimageview,
// not served here): a full-screen dialog showing the image at a URL; a tap on it dismisses it.
package com.dmallcott.dismissibleimageview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FullScreenImageFragment extends DialogFragment {

    private static final String ARG_URL = "url";

    public static FullScreenImageFragment newInstance(String url) {
        FullScreenImageFragment fragment = new FullScreenImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(Color.BLACK);
        String url = getArguments().getString(ARG_URL);
        // Picasso rejects an empty path; a row without an image passes "" and shows nothing.
        Picasso.get().load(TextUtils.isEmpty(url) ? null : url).into(imageView);
        imageView.setOnClickListener(v -> dismiss());
        return imageView;
    }
}
