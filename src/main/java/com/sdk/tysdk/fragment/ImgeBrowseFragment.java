/*
 * newInstance puts the url list and the start index into the arguments. onCreateView reads them
 * back, clamps the index, and gives the list to a ViewPager whose adapter builds one ImageView per
 * page. The adapter reads the imags field, so that field is filled before setAdapter. The index
 * label is set once for the start page, then updated by the page-change listener.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.HttpUtils;
import com.sdk.tysdk.utils.Ry;

import java.util.ArrayList;

/**
 * Pages through images by url, starting at position. Back, or a tap on an image, closes it.
 */
@SuppressLint("ValidFragment")
public class ImgeBrowseFragment extends NewBaseF {
    public static final String TAG = ImgeBrowseFragment.class.getSimpleName();

    private ArrayList<String> imags;

    public ImgeBrowseFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    void onScreenOrientationChange(boolean isLand) {

    }

    public static ImgeBrowseFragment newInstance(ArrayList<String> imags, int position, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putStringArrayList("imags", imags);
        args.putInt("position", position);
        ImgeBrowseFragment fragment = new ImgeBrowseFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(Ry.layout.tysdkn_fragment_imge_browse, null, false);
        Bundle args = getArguments();
        // Missing arguments or a missing list give an empty list, so neither the adapter nor the
        // label sees null.
        imags = args == null ? null : args.getStringArrayList("imags");
        if (imags == null) {
            imags = new ArrayList<>();
        }
        int position = args == null ? 0 : args.getInt("position");
        // Clamps the index into 0..size-1. With 5 images, 7 becomes 4 and -2 becomes 0. With no
        // images, size-1 is -1, min gives -1, and max lifts it back to 0.
        position = Math.max(0, Math.min(position, imags.size() - 1));

        view.findViewById(Ry.id.tysdkn_imge_browse_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        final TextView tysdkn_tv_imge_index = (TextView) view.findViewById(Ry.id.tysdkn_tv_imge_index);
        ViewPager tysdkn_vp_imge_browse = (ViewPager) view.findViewById(Ry.id.tysdkn_vp_imge_browse);
        tysdkn_vp_imge_browse.setAdapter(new ImagePagerAdapter());
        // Added before setCurrentItem. The label is also set directly below, so the start page is
        // labelled whether or not a selection event fires for it.
        tysdkn_vp_imge_browse.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Shows the 1-based page over the total; page index 2 of 5 images reads 3/5.
                tysdkn_tv_imge_index.setText((page + 1) + "/" + imags.size());
            }
        });
        // false jumps to the start page without the scroll animation.
        tysdkn_vp_imge_browse.setCurrentItem(position, false);
        // An empty list reads 0/0 instead of 1/0.
        tysdkn_tv_imge_index.setText(imags.isEmpty() ? "0/0" : (position + 1) + "/" + imags.size());
        return view;
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imags.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, because instantiateItem returns the
            // ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built fresh rather than recycled, and destroyItem removes them when the
            // pager drops them.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
            // Loading starts when the page is instantiated, so the pages the pager keeps off
            // screen load as well.
            HttpUtils.loadImage(imageView, imags.get(position), 2);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
