/*
 * Runs a six-slide intro pager that leads to HomeMainActivity. onCreate binds the views, then
 * setupSlides fills four parallel per-slide lists and builds SlideAdapter. The adapter's
 * constructor records the slide count, builds one indicator dot per slide and posts a delayed
 * auto-slide start. Each page selection updates the dots and the title and description text. Timer
 * ticks, swipes on the activity and the skip view move through the pages or open the home screen;
 * onPause and onResume stop and restart the auto slide.
 */
package com.pelravex.rsauser.pages;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntroSlider extends AppCompatActivity {

    // Minimum horizontal swipe distance in pixels to change the page
    private static final float MIN_DISTANCE = 150.0F;

    /**
     * Parallel lists indexed by slide position; getCount reads imageIds, so layoutIds, titles and
     * descriptions must hold at least as many entries or instantiateItem and updateText go out of
     * bounds.
     */
    ArrayList<Integer> layoutIds = new ArrayList<>();
    ArrayList<Integer> imageIds = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>(),
            descriptions = new ArrayList<>();
    ViewPager imagePager;
    SlideAdapter adapter;
    TextView titleView, descriptionView;
    View skipView;
    LinearLayout dotsLayout;
    /**
     * One dot per slide, created by createDots in slide order so dotViews[i] matches page i.
     */
    private View[] dotViews;
    /**
     * Set in the SlideAdapter constructor, so it is zero until the adapter exists.
     */
    private int slideCount;
    /**
     * Created in createDots; onPause and onResume clear all of its queued callbacks.
     */
    Handler handler;
    /**
     * Replaced in startAutoSlide because a cancelled java.util.Timer cannot schedule new tasks.
     */
    Timer timer = new Timer();
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Also called by hand from setupSlides for page 0.
            updateDots(position);
            updateText(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Touch x positions kept between ACTION_DOWN and ACTION_UP to measure a swipe.
     */
    private float downX, upX;

    private void loadImage(View view, int position) {
        ImageView imageView = view.findViewById(R.id.img);
        // Glide gets the Drawable resolved from imageIds at this position and shows it in the
        // inflated page's img view.
        Glide.with(IntroSlider.this).load(getResources().getDrawable(imageIds.get(position))).into(imageView);
    }

    private void updateDots(int page) {
        for (int i = 0; i < slideCount; i++) {
            if (page == i) {
                // Only the current page's dot gets the selected shape tinted colorPrimaryDark;
                // every other dot is reset to the deselected shape, so the previous selection is
                // cleared.
                GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.shape_selected_dot);
                drawable.setColor(getResources().getColor(R.color.colorPrimaryDark));
                dotViews[i].setBackground(drawable);
            } else {
                dotViews[i].setBackground(getResources().getDrawable
                        (R.drawable.shape_deselected_dot));
            }
        }
    }

    private void updateText(int position) {
        titleView.setText(titles.get(position));
        descriptionView.setText(descriptions.get(position));
    }

    private void setupSlides() {
        layoutIds.add(R.layout.intro_image_view);
        layoutIds.add(R.layout.intro_image_view);
        layoutIds.add(R.layout.intro_image_view);
        layoutIds.add(R.layout.intro_image_view);
        layoutIds.add(R.layout.intro_image_view);
        layoutIds.add(R.layout.intro_image_view);


        imageIds.add(R.drawable.intro_img1);
        imageIds.add(R.drawable.intro_img2_2);
        imageIds.add(R.drawable.intro_img2);
        imageIds.add(R.drawable.intro_img3);
        imageIds.add(R.drawable.intro_img4);
        imageIds.add(R.drawable.intro_img5);

        titles.add("24*7 service");
        titles.add("Car-Service Comparision #PossibleHai");
        titles.add("Get Touch With Nearby Service");
        titles.add("Nearby Parking");
        titles.add("Exclusive Rewards");
        titles.add("We Setup");

        descriptions.add("India Best 24 hrs Automobile service");
        descriptions.add("Compare your car services with nearby service providers");
        descriptions.add("Best Service offer near by");
        descriptions.add("Near by parking");
        descriptions.add("Best Deals on Automobiles");
        descriptions.add("We covered 228000 km Across India");

        // The adapter is built only after the lists are filled, because its constructor reads
        // imageIds.size() for slideCount.
        adapter = new SlideAdapter();
        imagePager.setAdapter(adapter);
        // A limit equal to the slide count keeps every page alive, so each image is loaded once
        // rather than on every swipe.
        imagePager.setOffscreenPageLimit(imageIds.size());
        imagePager.addOnPageChangeListener(pageChangeListener);
        // Shows the first slide's dot and text without waiting for a page change.
        pageChangeListener.onPageSelected(0);
    }

    private void bindViews() {
        skipView = findViewById(R.id.viewSkip);
        imagePager = findViewById(R.id.pagerImageSlide);
        titleView = findViewById(R.id.txtTitle);
        descriptionView = findViewById(R.id.txtDes);
        dotsLayout = findViewById(R.id.bannerDotsLayout);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
                timer.cancel();

            }
        });

    }

    private void openHome() {
        Intent i = new Intent(IntroSlider.this, HomeMainActivity.class);
        startActivity(i);
        // Closes this activity and those below it in the task, so Back does not return to the
        // intro.
        finishAffinity();
    }

    private void nextPage() {
        if (!(imagePager.getCurrentItem() == layoutIds.size())) {
            // Moves forward one page, e.g. item 2 becomes 3.
            int pageNo = imagePager.getCurrentItem() + 1;
            imagePager.setCurrentItem(pageNo);
        }
    }

    private void previousPage() {
        // Stays on item 0 instead of passing a negative index.
        if (!(imagePager.getCurrentItem() == 0)) {
            imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);
        }
    }

    /**
     * Adds slideCount dots to dotsLayout, each sized by standard_10 with a standard_8 left margin.
     * It then posts startAutoSlide 4500 ms later, which also makes handler non-null before onPause
     * or onResume use it.
     */
    private void createDots() {
        dotViews = new View[slideCount];
        for (int i = 0; i < slideCount; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.standard_10);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.standard_10);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.standard_8), 0, 0, 0);
            view.setLayoutParams(layoutParams);
            view.setBackground(getResources().getDrawable(R.drawable.shape_deselected_dot));
            dotsLayout.addView(view);
            dotViews[i] = view;
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoSlide();
            }
        }, 4500);


    }

    /**
     * Timer tasks run on a background thread, so each tick posts autoSlide to a Handler created on
     * the calling thread. That is the main thread when called from the handler callbacks, so the
     * pager is only touched there. The first tick comes at 800 ms, then one every 4500 ms. With
     * six slides, a tick on item 5 opens the home screen instead of turning the page.
     */
    public void startAutoSlide() {
        final Handler handler = new Handler();
        // Advances one page per tick; after the last page the home screen opens
        final Runnable autoSlide = new Runnable() {
            @Override
            public void run() {
                int pos = imagePager.getCurrentItem();
                if (pos == slideCount - 1) {
                    openHome();
                    timer.cancel();
                } else {
                    imagePager.setCurrentItem(pos + 1, true);
                }

            }
        };
        // Stops any earlier schedule so two timers never advance pages at once.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(autoSlide);
            }
        }, 800, 4500);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dull_white));
        }
        setContentView(R.layout.activity_intro_slider);
        // Must run before setupSlides, which uses imagePager and, through createDots, dotsLayout.
        bindViews();
        setupSlides();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the delayed startAutoSlide call from createDots if it has not fired yet, and stops
        // the auto slide, so no page turns and no home screen opens while the intro is left.
        handler.removeCallbacksAndMessages(null);
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the auto slide again, after the same delay as createDots does at the start.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoSlide();
            }
        }, 4500);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not taken by child views reach this method. Example: down at x=400, up at
        // x=200 gives deltaX -200. Its size is over 150 and upX is smaller, so the pager moves to
        // the next page.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getX();
                float deltaX = upX - downX;
                if (Math.abs(deltaX) > MIN_DISTANCE) {

                    if (upX > downX) {
                        previousPage();
                    } else {
                        nextPage();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Its constructor has side effects: it sets slideCount and builds the dots, so it must be
     * created after imageIds is filled and after dotsLayout is bound.
     */
    public class SlideAdapter extends PagerAdapter {

        public SlideAdapter() {
            slideCount = imageIds.size();
            createDots();
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(IntroSlider.this);

            // Inflated without attaching, then added by hand, so the same view can be returned as
            // the key and later removed in destroyItem.
            View view = inflater.inflate(layoutIds.get(position), container, false);
            loadImage(view, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
