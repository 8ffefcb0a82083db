/*
 * Shows one picture book as a swipeable full-screen gallery, with a page seek bar, an auto-play
 * slideshow, a settings dialog for slide interval and screen brightness, and an orientation
 * toggle. onCreate reads the group id and title from the intent, builds the views, then fetches
 * the page list. The fetch fills pictureBooks and the image base URL, which the pager adapter and
 * each PictureFragment read to build page image addresses. Page changes feed currentPosition and
 * the seek bar, and the auto-play runnable reads currentPosition to decide whether to advance or
 * stop. A single tap on a page toggles the action bar and seek bar through animations that hide
 * the views only when they end.
 */
package com.evlavio.aixuexi.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ImageOptions;
import app.common.ZoomOutPageTransformer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.PictureBook;
import com.evlavio.aixuexi.ui.dialog.SetDialog;
import com.evlavio.aixuexi.widget.RoundProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseFragmentActivity;

import uk.co.senab.photoview.PhotoView;

public class PictureBookDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private View actionBarRoot;
    private ImageView backButton;
    private TextView titleView;
    private ViewPager viewPager;
    private SeekBar playbackSeeker;
    private ImageView playStatusIcon;

    /**
     * Both are read from intent extras in onCreate before initViews runs, because initViews puts
     * pageName into the title and loadData sends pictureGroupId.
     */
    private String pictureGroupId, pageName;
    private View seekBarLayout;
    /**
     * Shared with PictureAdapter and the auto-play runnable; it stays empty, and the pager shows
     * no pages, until a load succeeds.
     */
    private ArrayList<PictureBook> pictureBooks = new ArrayList<>();
    /**
     * Prefix joined to each page's relative image path in PictureFragment; it is set only by a
     * successful load.
     */
    private String imageBaseUrl;
    /**
     * Index of the last selected page, written by onPageSelected and read by the auto-play
     * runnable.
     */
    private int currentPosition;
    private Animation fadeOutAnim = null;
    private Animation fadeInAnim = null;
    private Animation headerInAnim = null;
    private Animation headerOutAnim = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_detail);
        pageName = getIntent().getStringExtra("pname");
        pictureGroupId = getIntent().getStringExtra("pgid");
        initViews();
        loadData();
    }

    private void initViews() {
        actionBarRoot = findViewById(R.id.base_action_bar_root);
        seekBarLayout = findViewById(R.id.lly_seekbar);
        playbackSeeker = (SeekBar) findViewById(R.id.playback_seeker);
        // Translucent black, so the page image shows through the action bar.
        actionBarRoot.setBackgroundColor(Color.parseColor("#75000000"));

        backButton = (ImageView) findViewById(R.id.action_bar_back);
        backButton.setImageResource(R.drawable.base_white_action_bar_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.head_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(pageName);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setAdapter(new PictureAdapter(this.getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(this);

        playbackSeeker.setOnSeekBarChangeListener(this);

        findViewById(R.id.lly_hs).setOnClickListener(this);
        findViewById(R.id.lly_set).setOnClickListener(this);
        findViewById(R.id.lly_play).setOnClickListener(this);

        playStatusIcon = (ImageView) findViewById(R.id.iv_playstatus);

        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        headerInAnim = AnimationUtils.loadAnimation(this, R.anim.headerin);
        headerOutAnim = AnimationUtils.loadAnimation(this, R.anim.headerout);

        // Only the two "out" animations get this listener, which sets the view to GONE when the
        // animation ends; the "in" animations need none because showControls makes the views
        // visible first.
        fadeOutAnim.setAnimationListener(new HideOnAnimationEndListener(seekBarLayout));
        headerOutAnim.setAnimationListener(new HideOnAnimationEndListener(actionBarRoot));
    }

    public void loadData() {
        AppContext.getInstance().getHblist(pictureGroupId, new ApiCallback(this, true) {
            @Override
            public void onSuccess(int errorCode, String data) throws Exception {
                // The response holds the image base URL under "tupianurl" and the pages as a JSON
                // array string under "list". Clearing before addAll makes a repeat load replace
                // the pages rather than append, and notifyDataSetChanged makes the pager pick up
                // the new count.
                JSONObject jsonObject = JSON.parseObject(data);
                imageBaseUrl = jsonObject.getString("tupianurl");
                pictureBooks.clear();
                pictureBooks.addAll(JSON.parseArray(jsonObject.getString("list"), PictureBook.class));
                viewPager.getAdapter().notifyDataSetChanged();
            }

            // A failed request leaves whatever pages were already loaded, or none, in place.
            @Override
            public void onFailure(int errorCode, String data) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case R.id.lly_hs:
                toggleOrientation();
                break;
            case R.id.lly_set:
                showSettingsDialog();
                break;
            case R.id.lly_play:
                // Toggles auto-play; every start also re-arms the timer and shows the interval
                // toast.
                if (playing) {
                    setPlaying(false);
                } else {
                    setPlaying(true);
                }
                break;
            // The interval radio buttons in the settings dialog route here because
            // showSettingsDialog makes this activity their click listener. Picking one sets the
            // interval in milliseconds and restarts playback, which also closes the dialog.
            case R.id.radio0:
                this.playInterval = 3 * 1000;
                setPlaying(true);
                break;
            case R.id.radio1:
                this.playInterval = 5 * 1000;
                setPlaying(true);
                break;
            case R.id.radio2:
                this.playInterval = 8 * 1000;
                setPlaying(true);
                break;
        }
    }

    /**
     * Whether a slideshow chain should be running; the runnable clears it when it reaches the last
     * page.
     */
    private boolean playing = false;
    private Handler handler = new Handler();
    /**
     * Runs once per interval on the main thread: at or past the last page it stops, otherwise it
     * moves one page forward and schedules itself again. With 10 pages and currentPosition 3 it
     * shows index 4 and reposts; at currentPosition 9 it stops. An empty list gives 0 >= -1, so it
     * stops before the modulo could divide by zero.
     */
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPosition >= pictureBooks.size() - 1) {
                playing = false;
                handler.removeCallbacks(autoPlayRunnable);
            } else {
                // Moving the pager fires onPageSelected, which updates currentPosition for the
                // next run.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pictureBooks.size());
                handler.postDelayed(autoPlayRunnable, playInterval);
            }
        }
    };

    /**
     * Single place that starts and stops the slideshow, keeping the flag, the play/pause icon and
     * the scheduled runnable in step.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (this.playing) {
            playStatusIcon.setImageResource(R.drawable.microgmcl_ic_suspended);
            if (handler != null) {
                // Removing any pending run before posting keeps only one chain alive, so starting
                // twice does not double the page rate.
                handler.removeCallbacks(autoPlayRunnable);
                handler.postDelayed(autoPlayRunnable, playInterval);
                hideControls();
            }
            // The interval is in milliseconds, so 8000 shows as 8 seconds; integer division drops
            // any fraction.
            Toast.makeText(this, "目前播放速率" + playInterval / 1000 + "秒", Toast.LENGTH_SHORT).show();
            // Starting playback from a radio button closes the dialog it was chosen in.
            if (settingsDialog != null && settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
        } else {
            playStatusIcon.setImageResource(R.drawable.microgmcl_ic_start);
            this.playing = false;
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    @Override
    protected void onPause() {
        // Drops the pending page advance so the slideshow does not advance while the activity is
        // paused.
        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }
        super.onPause();
    }

    /**
     * Created on first use and reused, so the radio and seek bar listeners are set again on every
     * show.
     */
    private SetDialog settingsDialog = null;
    /**
     * Slide interval in milliseconds; the 5000 default matches the middle radio button.
     */
    private long playInterval = 5000;

    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new SetDialog(this, R.style.dialog_help);
        }
        settingsDialog.setCanceledOnTouchOutside(true);
        settingsDialog.show();
        Window window = settingsDialog.getWindow();
        // The window is sized after show, to half the screen width and half the screen height.
        window.setLayout(AppContext.getInstance().getScreenWidth() / 2, AppContext.getInstance().getScreenHeight() / 2);
        final RadioButton rb0 = (RadioButton) settingsDialog.findViewById(R.id.radio0);
        rb0.setOnClickListener(this);
        final RadioButton rb1 = (RadioButton) settingsDialog.findViewById(R.id.radio1);
        rb1.setOnClickListener(this);
        final RadioButton rb2 = (RadioButton) settingsDialog.findViewById(R.id.radio2);
        rb2.setOnClickListener(this);
        final RadioButton rb3 = (RadioButton) settingsDialog.findViewById(R.id.rb_1);
        rb3.setOnClickListener(this);
        final RadioButton rb4 = (RadioButton) settingsDialog.findViewById(R.id.rb_2);
        rb4.setOnClickListener(this);
        // Checks the radio button that matches the current interval; any other value leaves none
        // checked.
        if (playInterval == 3000) {
            rb0.setChecked(true);
        } else if (playInterval == 5000) {
            rb1.setChecked(true);
        } else if (playInterval == 8000) {
            rb2.setChecked(true);
        }
        final SeekBar seekBar = (SeekBar) settingsDialog.findViewById(R.id.brightness_seekbar);
        // 50 is both the starting value and the lowest value the listener below allows, so it is
        // shown as the bar's empty position.
        if (brightness == 50) {
            seekBar.setProgress(0);
        } else {
            seekBar.setProgress(brightness);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brightness = seekBar.getProgress();
                // Values under 50 are raised to 50, so dragging to 0 writes 50.
                if (brightness < 50) brightness = 50;

                // Writes the device-wide brightness setting, then reads it back (-1 if absent) so
                // the window uses the stored value.
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);

                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Converts the 0-255 setting to the window's 0-1 scale, so 128 gives about 0.50. A
                // read-back of -1 gives a negative fraction, which the check skips, leaving the
                // window brightness unchanged.
                float f = brightness / 255.0f;
                if (f > 0 && f <= 1) lp.screenBrightness = f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Last brightness on the 0-255 system scale, kept across dialog shows to position the seek
     * bar.
     */
    private int brightness = 50;

    /**
     * 横竖屏切换
     */
    private void toggleOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Portrait switches to landscape and full screen; any other orientation clears full screen
        // and returns to portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The seek bar counts pages from 1, so with 12 pages, index 0 shows 1 of 12 and the last
        // page shows 12 of 12. The max is set here because the page count is known only after
        // loading.
        playbackSeeker.setMax(pictureBooks.size());
        playbackSeeker.setProgress(position + 1);
        currentPosition = position;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // the seek bar shows page numbers starting at 1
        viewPager.setCurrentItem(seekBar.getProgress() - 1);
    }

    /**
     * Builds a new PictureFragment for each page index and passes that page's relative image path
     * as the "tupian" argument. As a state adapter it can drop fragments far from the current page
     * and rebuild them later through getItem.
     */
    class PictureAdapter extends FragmentStatePagerAdapter {
        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PictureFragment pictureFragment = new PictureFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tupian", pictureBooks.get(position).tupian);
            pictureFragment.setArguments(bundle);
            return pictureFragment;
        }

        @Override
        public int getCount() {
            return pictureBooks.size();
        }
    }

    /**
     * Static with the implicit no-argument constructor, so the framework can re-create it; its
     * only own input is the image path argument.
     */
    public static class PictureFragment extends Fragment implements ImageOptions {
        private String imageUrl;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments != null) {
                imageUrl = arguments.getString("tupian");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast ties this fragment to PictureBookDetailActivity, whose image base URL and
            // control methods it uses; any other host throws ClassCastException.
            final PictureBookDetailActivity act = (PictureBookDetailActivity) getActivity();
            View view = inflater.inflate(R.layout.pictrure_book_viewpager_item_layout, container, false);
            final RoundProgressBar progressBar = (RoundProgressBar) view.findViewById(R.id.progressBar);
            final View failedView = view.findViewById(R.id.iv_failed);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.readBookPage);
            // The full address is the base URL from the list response followed by the page's
            // relative path.
            String uri = act.imageBaseUrl + imageUrl;
            imageLoader.displayImage(uri, photoView, resetItemOptions, new SimpleImageLoadingListener() {

                // The progress ring is hidden on both outcomes; the failure marker is shown only
                // when loading fails.
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    failedView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                }

            }, new ImageLoadingProgressListener() {

                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Reports percent loaded, so 512 of 2048 bytes gives 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });

            photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The action bar's visibility stands for both bars, because showControls and
                    // hideControls change them together.
                    if (act.actionBarRoot.getVisibility() == View.VISIBLE) {
                        act.hideControls();
                    } else {
                        act.showControls();
                    }
                    return true;
                }

                // Double taps are consumed with no action.
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return true;
                }
            });
            return view;
        }
    }

    /**
     * The views are made visible before the in animations start, so the animations can be seen.
     */
    private void showControls() {
        seekBarLayout.setVisibility(View.VISIBLE);
        actionBarRoot.setVisibility(View.VISIBLE);
        seekBarLayout.startAnimation(fadeInAnim);
        actionBarRoot.startAnimation(headerInAnim);
    }

    /**
     * Starts only the out animations; the listeners attached in initViews set the views to GONE
     * when each animation ends, so the views stay visible while they fade.
     */
    final public void hideControls() {
        seekBarLayout.startAnimation(fadeOutAnim);
        actionBarRoot.startAnimation(headerOutAnim);
    }

    /**
     * Holds the view to hide and sets it to GONE once the animation it is attached to ends.
     */
    public class HideOnAnimationEndListener implements Animation.AnimationListener {
        View view;

        public HideOnAnimationEndListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // runOnUiThread runs the visibility change on the main thread, right away if it is
            // already there.
            PictureBookDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
