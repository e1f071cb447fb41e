/*
 * Takes a video path from the launching intent, pulls up to its first 15 seconds out as numbered
 * PNG frames into a hidden folder, and later rebuilds those frames in reverse order into a new MP4
 * under VideoReverse. VideoToImagesTask and ImagesToVideoTask each build a command list with
 * methods inherited from FfmpegAndroid, run it as a child process, and turn the "time=" values in
 * its error stream into progress-bar percentages. The two tasks share videoLength, speed,
 * audioPath and OutputVideoPath. The flag selected stays false until extraction ends, and until
 * then the speed, audio and done buttons only show a toast. Ad loading runs alongside: a pulsing
 * popup button opens a native ad overlay, interstitials load and reload, and each progress dialog
 * may carry a native ad.
 */
package com.evnonex.videoreverse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.example.androidffmpeg.FfmpegAndroid;
import com.facebook.android.AdmobAds;
import com.facebook.android.VideoWithNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class VideoSelectActivity extends FfmpegAndroid implements View.OnClickListener {
    private String audioPath;
    private Uri selectedVideoUri;
    int dur;
    /**
     * RESULT_LOAD_SONG (0) and GALLERY_VIDEO_REQUEST_CODE (100) tell the two picker results apart
     * in onActivityResult. videoLength holds whole seconds of the selected video and is the
     * divisor for both tasks' progress. currentApiVersion is set in onCreate and again in
     * deleteRecursive.
     */
    private int RESULT_LOAD_SONG = 0, GALLERY_VIDEO_REQUEST_CODE = 100, videoLength, audioduration, currentApiVersion, currentapiVersion;
    private Button time, audio, done;
    private LinearLayout requestPopup;
    private ImageView popUpImageView, videothumbnail;
    private TextView audioname;
    private Context context;
    private UnifiedNativeAd adviewNative;
    private AdmobAds admobAdsObject = null;
    private NativeContentAd adviewNativeContent;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;
    /**
     * Output pattern for extracted frames. The command fills the number into the name, and
     * ImagesToVideoTask later sorts on those digits to reverse the order.
     */
    private String imagepath = Environment.getExternalStorageDirectory() + "/.VideoReverseImages/imager%d.png";
    /**
     * Reassigned to a fresh timestamped file at each encode and set to null by
     * ImagesToVideoTask.executeCommand when the encode exits nonzero, which onPostExecute checks.
     */
    private String OutputVideoPath = Environment.getExternalStorageDirectory() + "/VideoReverse/";
    private String trimmedVideo = Environment.getExternalStorageDirectory() + "/VideoReverseImages/trimmedVideo.mp4";
    /**
     * Holds -10, -5, 0, 5 or 10 from the speed dialog. It is passed to the encode command and also
     * changes the progress divisor in ImagesToVideoTask.processDuration.
     */
    private int speed = 0;
    /**
     * Set true only in VideoToImagesTask.onPostExecute, so speed, audio and done stay blocked
     * until frames exist.
     */
    Boolean selected = false;
    LinearLayout layoutContainer;
    Animation animation;
    private InterstitialAd interstitial;
    private InterstitialAd interstitialBackPress;
    String videoPath;
    /**
     * True while the popup native ad overlay is shown. onClick ignores every button while it is
     * set, and the overlay's close handler and onBackPressed clear it.
     */
    private boolean IsNativeAdVisible = false;
    Display display;
    AdRequest adRequest, adRequest1;
    String videopath;
    FrameLayout frameLayout;
    boolean adloaded = false;
    /**
     * isNativeInstall turns true once a unified native ad has loaded into adviewNative, so code
     * that inflates ad_unified has an ad to fill it with. isAdmobAdLoaded keeps the result of the
     * refreshAd_dialog call that VideoToImagesTask's dialog checks.
     */
    boolean isNativeInstall, isNativeInstall_dialog, isAdmobAdLoaded;

    /**
     * Activity creation
     */
    public void onCreate(Bundle icicle) {
        // The steps after this line depend on their order: setContentView has to come before
        // initview and admobNativeAdinit because both look up views, and the thumbnail code needs
        // videothumbnail from initview.
        super.onCreate(icicle);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Turns the screen on, shows over the lock screen and keeps the display awake while frames
        // are extracted and encoded.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("videopath");
        // When this interstitial is closed it reloads, so a fresh ad is ready for the next time a
        // task finishes.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

            }
        });
        requestNewInterstitial();

        // A separate interstitial for leaving the screen. It also reloads itself on close, and
        // onBackPressed shows it only if it has loaded.
        interstitialBackPress = new InterstitialAd(this);
        interstitialBackPress.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
        interstitialBackPress.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewBackPressInterstitial();

            }
        });
        requestNewBackPressInterstitial();
        setContentView(R.layout.activity_videoselect);
        initview();
        admobNativeAdinit();

        // Frames from an earlier run are deleted here. Otherwise they would be sorted and renamed
        // together with the new ones. The folder is created if it is missing, because extraction
        // writes into it.
        File temp = new File(Environment.getExternalStorageDirectory() + "/.VideoReverseImages");
        if (temp.exists()) {
            if (temp.isDirectory()) {
                String[] children = temp.list();
                for (int i = 0; i < children.length; i++) {
                    new File(temp, children[i]).delete();

                }
            }
        } else {
            temp.mkdir();
        }

        time.setOnClickListener(this);
        audio.setOnClickListener(this);
        done.setOnClickListener(this);

        // Builds the preview from a mini thumbnail of the incoming video. The view is made square:
        // its height is set to the display width, so a 1080-pixel-wide screen gives a
        // 1080-pixel-high preview.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        Drawable drawable = new BitmapDrawable(this.getResources(), ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight()));
        display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        ViewGroup.LayoutParams params = videothumbnail.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = width;
        videothumbnail.setLayoutParams(params);
        videothumbnail.setBackground(drawable);

        // The dialog native ad is only requested when some network is connected. Without one,
        // admobAdsObject stays null, and ImagesToVideoTask.onPreExecute checks for that.
        if (isConnectedToInternet()) {

            admobAdsObject = new AdmobAds(context);
            admobAdsObject.refreshAd_dialog("DIALOG_NATIVE_AD_UNIT_ID");
            isAdmobAdLoaded = admobAdsObject.refreshAd_dialog("DIALOG_NATIVE_AD_UNIT_ID");

        }


        // Extraction starts at once on the path passed in the intent; the user does not have to
        // press anything first.
        processSelectedVideo(videoPath, imagepath);

    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo reports CONNECTED. It returns
     * false when there is no ConnectivityManager, no network is connected, or the lookup throws.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] activeNetwork = cm.getAllNetworkInfo();
                if (activeNetwork != null) {
                    for (NetworkInfo ani : activeNetwork) {
                        if (ani.getState() == NetworkInfo.State.CONNECTED) {

                            return true;
                        }
                    }

                }
            }
        } catch (Exception e) {

            return false;
        }
        return false;
    }

    /**
     * Dispatches the speed, audio, done and popup buttons. Every button is ignored while the ad
     * overlay is visible, and the first three also need selected, which is set only after frame
     * extraction.
     */
    @Override
    public void onClick(View view) {
        if (IsNativeAdVisible) {
            return;
        }
        switch (view.getId()) {

            case R.id.time:
                // Dialog positions map in order to speed values -10, -5, 0, 5 and 10. Choosing
                // "-5x", for example, stores -5 for the next encode.
                final CharSequence[] items = {"-10x", "-5x", "Normal", "5x", "10x"};
                if (selected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("select a speed");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item] == "-10x") {
                                speed = -10;
                            } else if (items[item] == "-5x") {
                                speed = -5;
                            } else if (items[item] == "Normal") {
                                speed = 0;
                            } else if (items[item] == "5x") {
                                speed = 5;
                            } else if (items[item] == "10x") {
                                speed = 10;
                            }
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(context, "please select the video first...", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.audio:
                if (selected) {
                    // Before KitKat the generic content picker is used. From KitKat on, the
                    // document picker is used instead. Both results come back under
                    // RESULT_LOAD_SONG and are turned into a file path in onActivityResult.
                    if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {

                        Intent intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        if(currentApiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        }
                        startActivityForResult(intent, RESULT_LOAD_SONG);



                    } else {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(intent, RESULT_LOAD_SONG);

                    }
                } else {
                    Toast.makeText(context, "please select the video first...", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.done:
                if (selected) {
                    // The encode writes into VideoReverse, so the folder is created first if
                    // needed. Then ImagesToVideoTask starts with whatever audioPath holds, which
                    // is null if no MP3 was accepted.
                    File temp = new File(Environment.getExternalStorageDirectory() + "/VideoReverse");
                    if (temp.exists()) {
                        processSelectedVideo();
                    } else {
                        temp.mkdir();
                        processSelectedVideo();
                    }
                } else {
                    Toast.makeText(context, "please select the video first...", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.popupButton:


                // The pulse animation is stopped and reset before the button is hidden. The
                // overlay becomes visible and IsNativeAdVisible is set before the ad view is
                // inflated, so no other button reacts while it is open.
                requestPopup.clearAnimation();
                animation.cancel();
                animation.reset();

                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);
                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                if (layoutContainer.getVisibility() == View.VISIBLE && isConnectedToInternet()) {
                    // The overlay only gets content when a unified ad has loaded. With no network
                    // or no ad it stays visible but empty until the user presses back.
                    if (isNativeInstall) {
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(adviewNative, unifiedNativeAdView);
                        layoutContainer.removeAllViews();
                        layoutContainer.addView(unifiedNativeAdView);
                    }
                }
                break;

        }
    }


    /**
     * Fills an inflated ad_unified view from a loaded ad. The media area and the image area are
     * each sized to a quarter of the screen height, and only one of them is shown. The popup
     * overlay and both progress dialogs use this method.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // Height is a quarter of the screen: on a 1920-pixel-high display both the media view and
        // the fallback image view get 480 pixels.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int h = dm.heightPixels;

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        params.height = (int) (h / 4f);

        ImageView imageView = adView.findViewById(R.id.popup_content_image);
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.height = (int) (h / 4f);

        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            mediaView.setLayoutParams(params);
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {

            imageView.setLayoutParams(imageParams);
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // For an ad with no video, only the first image is shown. An empty image list leaves
            // the image view blank rather than failing.
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            }

        }

        // Set other ad asset views to the ad view.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        // Closing the overlay empties and hides the container, re-enables the buttons and starts
        // loading a new popup ad, so the pulsing button can come back.
        View close = adView.findViewById(R.id.close_ad_popup);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutContainer.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAdPopUp();
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Without an icon the icon view is hidden so the layout does not keep a blank square.
        if (nativeAd.getIcon() == null) {

            adView.getIconView().setVisibility(View.GONE);

        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);


    }

    /**
     * Loads a unified native ad for the popup button. Nothing happens without a network. On
     * success the ad's icon, or the fallback ic_action_ads drawable when the ad has no icon, goes
     * on the button, the ad is stored in adviewNative and the button starts pulsing.
     */
    private void refreshAdPopUp() {
        if (isConnectedToInternet()) {


            AdLoader.Builder builder = new AdLoader.Builder(context, "POPUP_NATIVE_AD_UNIT_ID");

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    isNativeInstall = true;
                    Bitmap bitmap = null;
                    // If an icon exists but its drawable is null, bitmap stays null and the button
                    // image is cleared. The fallback drawable is used only when there is no icon
                    // at all.
                    if (unifiedNativeAd.getIcon() != null) {
                        if (unifiedNativeAd.getIcon().getDrawable() != null) {
                            bitmap = ((BitmapDrawable) unifiedNativeAd.getIcon().getDrawable()).getBitmap();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }

                    popUpImageView.setImageBitmap(bitmap);
                    adviewNative = unifiedNativeAd;
                    requestPopup.setVisibility(View.VISIBLE);
                    requestPopup.setEnabled(true);
                    requestPopup.startAnimation(animation);


                }

            });

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            // A failed load starts another request right away, so requests repeat until one
            // succeeds or the network check fails.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    refreshAdPopUp();
                }
            }).build();


            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }


    /**
     * Fills an app-install ad view: its media view is the full display width and 1/3.5 of its
     * height, for example 548 pixels on a 1920-pixel-high screen. Its close button empties
     * frameLayout, not layoutContainer.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAd,
                                          NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // Set other ad asset views to the ad view.
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));

        View close = adView.findViewById(R.id.close_ad_popup);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = display.getWidth();
        layoutParams.height = (int) (display.getHeight() / 3.5f);
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);


        adView.setNativeAd(nativeAd);


    }

    /**
     * Fills a content-ad view from a NativeContentAd. The logo is hidden when the ad has none, and
     * only the first image is shown when there are any. Its close button resets the overlay the
     * same way as the app-install variant.
     */
    private void showNativeContentAd(NativeContentAd nativeAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        View close = adView.findViewById(R.id.close_ad_content);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
            }
        });
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        NativeAd.Image logoImage = nativeAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setNativeAd(nativeAd);


    }

    /**
     * Sets up the popup ad button and overlay. It has to run after setContentView because it looks
     * up those views, and it ends by requesting the first popup ad.
     */
    private void admobNativeAdinit() {
        MobileAds.initialize(this, "ADMOB_APP_ID");

        requestPopup = findViewById(R.id.popupButton);
        frameLayout = findViewById(R.id.popup_adplaceholder);
        layoutContainer = findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The popup icon view is sized from the width of the done drawable, scaled by 1.2 for both
        // sides: a 100-pixel-wide drawable gives a 120 by 120 view.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.done);

        layoutParams.width = (int) (bitmap.getWidth() * 1.2f);
        layoutParams.height = (int) (bitmap.getWidth() * 1.2f);
        popUpImageView.setLayoutParams(layoutParams);
        // The overlay starts invisible. The button listener is registered here rather than in
        // onCreate, and the animation repeats until onClick cancels it.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        animation.setRepeatCount(Animation.INFINITE);
        refreshAdPopUp();

    }

    /**
     * Loads either an app-install or a content ad for the popup button. isNativeInstall records
     * which kind arrived. A content ad's logo, or the fallback drawable, becomes the button image,
     * and a failed load is left alone.
     */
    private void refreshAd() {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "POPUP_NATIVE_AD_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {

                isNativeInstall = true;
                // An app-install ad's icon is cast straight to BitmapDrawable, with no null check.
                Bitmap bitmap = ((BitmapDrawable) appInstallAd.getIcon().getDrawable()).getBitmap();

                popUpImageView.setImageBitmap(bitmap);
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);


            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                isNativeInstall = false;
                Bitmap bitmap = null;
                // The fallback icon is used both when the logo is missing and when reading it
                // throws, for example if the drawable is not a BitmapDrawable.
                try {
                    if (contentAd.getLogo() != null) {
                        if (contentAd.getLogo().getDrawable() != null) {
                            bitmap = ((BitmapDrawable) contentAd.getLogo().getDrawable()).getBitmap();
                        }
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }
                } catch (Exception e) {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                    }

                }
                popUpImageView.setImageBitmap(bitmap);
                adviewNativeContent = contentAd;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());


    }


    /**
     * Builds a request that includes a test device id and loads it into the main interstitial. It
     * is called at start and again each time the ad is closed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")  // An example device ID
                .build();

        interstitial.loadAd(adRequest);
    }

    private void requestNewBackPressInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")  // An example device ID
                .build();

        interstitialBackPress.loadAd(adRequest);
    }

    /**
     * Starts frame extraction. The second argument is the frame filename pattern, not a video.
     */
    public void processSelectedVideo(String videoInputPath, String videoOutputPath) {
        new VideoToImagesTask().execute(videoInputPath, videoOutputPath);
    }

    // --------------------------------------------------------------------------------
    public void initview() {

        time = findViewById(R.id.time);
        audio = findViewById(R.id.audio);
        done = findViewById(R.id.done);
        videothumbnail = findViewById(R.id.videoimage);
        audioname = findViewById(R.id.audioname);

    }

    // ---------------------------------------------------------------------------------getting gallery...
    private void getVideoFromGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("video/*");
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            photoPickerIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(photoPickerIntent, GALLERY_VIDEO_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The video branch turns the URI into a file path, checks the extension and makes sure a
        // frame can be decoded. Then it refreshes the thumbnail and restarts extraction on the new
        // file.
        if (requestCode == GALLERY_VIDEO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String path = null;


                if (uri.toString().endsWith(".mp4") || uri.toString().endsWith(".avi") || uri.toString().endsWith(".3gp") ||
                        uri.toString().endsWith(".mkv") || uri.toString().endsWith(".MP4") || uri.toString().endsWith(".AVI")
                        || uri.toString().endsWith(".3GP") || uri.toString().endsWith(".MKV")) {
                    try {
                        String[] decodePath = URLDecoder.decode(uri.toString(), "UTF-8").split("//");
                        if (decodePath[1].startsWith("com.android.externalstorage.documents")) {
                            String[] decodedPath = decodePath[1].split(":");
                            path = Environment.getExternalStorageDirectory() + "/" + decodedPath[1];
                        } else {
                            path = "/" + decodePath[1].substring(decodePath[1].indexOf("/") + 1);
                        }


                    } catch (Exception e) {
                    }
                } else {
                    // Any other URI is resolved through the MediaStore data column. An exception
                    // leaves path null, which ends in the format toast below.
                    try {
                        path = getVideoPath(uri);
                    } catch (Exception e) {
                    }
                }


                if (path != null && (path.endsWith(".mp4") || path.endsWith(".avi") || path.endsWith(".3gp") ||
                        path.endsWith(".mkv") || path.endsWith(".MP4") || path.endsWith(".AVI") || path.endsWith(".3GP")
                        || path.endsWith(".MKV"))) {

                    // Decoding a frame at 1000 microseconds tests that the file is a video the
                    // platform can read before extraction starts. The frame itself is only checked
                    // for null and then recycled.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    Bitmap image = null;
                    try {
                        mediaMetadataRetriever.setDataSource(path);
                        image = mediaMetadataRetriever.getFrameAtTime(1000);
                    } catch (Exception e) {
                        Toast.makeText(context, "unsupported media file..", Toast.LENGTH_SHORT).show();
                        try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
                        return;
                    } finally {
                        try { mediaMetadataRetriever.release(); } catch (IOException ignored) { }
                    }
                    if (image != null) {
                        image.recycle();
                    } else {
                        Toast.makeText(context, "unsupported media file..", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    try {
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                        Drawable drawable = new BitmapDrawable(this.getResources(), ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight()));
                        display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();  // deprecated
                        ViewGroup.LayoutParams params = videothumbnail.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = width;
                        videothumbnail.setLayoutParams(params);
                        videothumbnail.setBackground(drawable);
                        processSelectedVideo(path, imagepath);
                    } catch (Exception e) {

                    }

                } else {
                    Toast.makeText(context, "Supports only mp4,3gp,mkv and avi formats..", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "unsupported media file", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RESULT_LOAD_SONG && resultCode == RESULT_OK && null != data) {
            try {
                Uri audioFileUri = data.getData();
                String path = null;

                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    if (audioFileUri.toString().endsWith(".mp3") || audioFileUri.toString().endsWith(".MP3")) {
                        String[] decodePath = URLDecoder.decode(audioFileUri.toString(), "UTF-8").split("//");
                        String decoded = URLDecoder.decode(audioFileUri.toString(), "UTF-8");
                        // URIs from one particular document provider carry the path after a fixed
                        // prefix. Replacing that prefix with "/" gives the absolute path directly.
                        if (decoded.startsWith("content://eu.lequem.lollipopfileexplorer.documents/document//")) {

                            path = decoded.replace("content://eu.lequem.lollipopfileexplorer.documents/document//", "/");
                        } else {
                            try {
                                if (decodePath[1].startsWith("com.android.externalstorage.documents")) {
                                    String[] decodedPath = decodePath[1].split(":");
                                    path = Environment.getExternalStorageDirectory() + "/" + decodedPath[1];
                                } else {
                                    path = "/" + decodePath[1].substring(decodePath[1].indexOf("/") + 1);
                                }

                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // On KitKat and later, URIs without an MP3 ending are resolved by
                        // GrabAudioKitkat. The path extension is still checked below.
                        path = new GrabAudioKitkat().getAudioPathKitkat(context, audioFileUri);
                    }

                } else {
                    // Before KitKat, media-store URIs are resolved through the data column. Other
                    // content or file URIs are only handled if they end in MP3, and any other
                    // scheme leaves path null.
                    if (audioFileUri.toString().startsWith("content") || audioFileUri.toString().startsWith("file")) {
                        if (audioFileUri.toString().startsWith("content://media")) {
                            path = getAudioPath(audioFileUri);
                        } else if (audioFileUri.toString().endsWith(".mp3") || audioFileUri.toString().endsWith(".MP3")) {
                            String decoded = URLDecoder.decode(audioFileUri.toString(), "UTF-8");
                            if (decoded.startsWith("content://eu.lequem.lollipopfileexplorer.documents/document//")) {

                                path = decoded.replace("content://eu.lequem.lollipopfileexplorer.documents/document//", "/");
                            } else {
                                try {
                                    String[] decodePath = decoded.split("//");
                                    if (decodePath[1].startsWith("com.android.externalstorage.documents")) {
                                        String[] decodedPath = decodePath[1].split(":");
                                        path = Environment.getExternalStorageDirectory() + "/" + decodedPath[1];
                                    } else {
                                        path = "/" + decodePath[1].substring(decodePath[1].indexOf("/") + 1);
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                }
                if (path != null) {
                    if (path.endsWith(".mp3") || path.endsWith(".MP3")) {
                        checkAudioFile(path, videoPath);
                    } else {
                        Toast.makeText(context, "Supports only MP3 files", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "unsupported media file", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the duration in whole seconds, cut down, so 15999 ms gives 15. It returns 0 when the
     * file cannot be read or has no duration entry. The retriever is released in every case.
     */
    private int getVideoDuration(String path) {
        int duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            duration = duration / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }
        return duration;
    }

    /**
     * Returns the data column of the first row for a URI through managedQuery, or an empty string
     * if the query or column lookup throws.
     */
    private String getPath(Uri uri) {
        Cursor cursor;
        int column_index;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(uri, projection, null, null, null);
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (Exception e) {
            return "";
        }
        return cursor.getString(column_index);
    }

    /**
     * Starts the encode from the "image%d.png" sequence. The names differ from the extraction
     * pattern because ImagesToVideoTask first renames each "imager" frame into this sequence in
     * reverse order.
     */
    public void processSelectedVideo() {
        String inputpath = Environment.getExternalStorageDirectory() + "/.VideoReverseImages/image%d.png";
        new ImagesToVideoTask().execute(inputpath, audioPath);
    }

    @Override
    public void onBackPressed() {
        // While the ad overlay is open, back only closes it and asks for a new popup ad. The
        // activity stays open.
        if (layoutContainer.getVisibility() == View.VISIBLE) {
            refreshAdPopUp();
            frameLayout.removeAllViews();
            layoutContainer.setVisibility(View.GONE);
            IsNativeAdVisible = false;
            return;
        }
        // The back-press interstitial is shown before finishing if one has loaded. Then every file
        // in the hidden frames folder is deleted, followed by the folder itself.
        if (interstitialBackPress.isLoaded()) {
            interstitialBackPress.show();
        }
        super.onBackPressed();
        try {
            File temp = new File(Environment.getExternalStorageDirectory() + "/.VideoReverseImages/");
            if (temp.exists()) {
                if (temp.isDirectory()) {
                    String[] children = temp.list();
                    for (int i = 0; i < children.length; i++) {
                        new File(temp, children[i]).delete();
                    }
                }
                temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps a document URI to a file path. Primary external storage gives the storage directory
     * plus the part after the colon, a download id is looked up through the public downloads URI,
     * and an "audio:42" media id is queried by _id 42. Plain content URIs use their data column,
     * and file URIs return their path. Everything else returns null.
     */
    private String getAudioPathKitkat(Intent data, Uri _uri) {

        DocumentsContract.isDocumentUri(context, _uri);

        // ExternalStorageProvider
        if (isExternalStorageDocument(_uri)) {
            final String docId = DocumentsContract.getDocumentId(_uri);
            final String[] split = docId.split(":");
            final String type = split[0];

            // Only the "primary" volume is handled. A document on any other volume falls through
            // and returns null.
            if ("primary".equalsIgnoreCase(type)) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else {
            // DownloadsProvider
            if (isDownloadsDocument(_uri)) {

                // The document id is parsed as a long, so an id that is not numeric throws
                // NumberFormatException to the caller.
                final String id = DocumentsContract.getDocumentId(_uri);
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                return getDataColumn(context, contentUri, null, null);
            }
            // MediaProvider
            if (isMediaDocument(_uri)) {
                final String docId = DocumentsContract.getDocumentId(_uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // Only the "audio" type sets a table. For any other media type contentUri stays
                // null when it is passed to the query.
                Uri contentUri = null;
                if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
            // MediaStore (and general)
            if ("content".equalsIgnoreCase(_uri.getScheme())) {
                return getDataColumn(context, _uri, null, null);
            }
            // File
            if ("file".equalsIgnoreCase(_uri.getScheme())) {
                return _uri.getPath();
            }
        }

        return null;
    }

    /**
     * Checks whether the URI belongs to the downloads document provider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Checks whether the URI belongs to the external storage document provider.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Checks whether the URI belongs to the media document provider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Queries the single _data column with an optional selection and returns the first row's
     * value. It returns null when the cursor is null or empty, and the cursor is closed even when
     * the lookup throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Same query as getPath, but the stack trace is printed and null, not an empty string, is
     * returned on failure, so the caller's null check reports an unsupported file.
     */
    private String getAudioPath(Uri uri) {
        Cursor cursor;
        int column_index;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(uri, projection, null, null, null);
            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cursor.getString(column_index);
    }

    /**
     * Extracts frames from the chosen video in the background while a non-cancelable progress
     * dialog with an optional ad is shown. When it finishes it sets selected so the editing
     * buttons work.
     */
    private class VideoToImagesTask extends AsyncTask<String, Integer, String> {
        private String inputVideopath;
        private String imagePath;
        Dialog dialog;
        NumberProgressBar progressbar;
        TextView progressDialogHeadingText;

        protected String doInBackground(String... paths) {

            inputVideopath = paths[0];
            imagePath = paths[1];
            Log.i("AsyncTask Paramaters", inputVideopath + "/n" + imagePath);


            // If the duration cannot be read, a toast is shown but the command below still runs,
            // using whatever videoLength already held.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(inputVideopath);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                videoLength = Integer.parseInt(time) / 1000;
            } catch (Exception e) {
                e.printStackTrace();
                // This runs on the task's background thread, where no toast can be made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "unsupported file...", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                try { retriever.release(); } catch (IOException ignored) { }
            }

            // Extraction is capped at 15 seconds: a 40-second video is extracted for 15, an
            // 8-second one for 8. videoLength itself keeps the full value here, and
            // ImagesToVideoTask caps it later.
            if (videoLength > 15) {
                executeCommand(videoToImages(context, inputVideopath, 15, imagePath));
            } else {
                executeCommand(videoToImages(context, inputVideopath, videoLength, imagePath));
            }

            return imagePath;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // These steps run on the UI thread after the command has exited. selected is set only
            // here, which opens the speed, audio and done buttons.
            dialog.dismiss();
            if (videoLength > 15) {
                Toast.makeText(VideoSelectActivity.this, "Video is trimmed to 15sec", Toast.LENGTH_SHORT).show();
            }
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            selected = true;
            AlertDialog.Builder dialog_builder = new AlertDialog.Builder(VideoSelectActivity.this);
            dialog_builder.setIcon(R.drawable.tips);
            dialog_builder.setTitle("*Tip");
            dialog_builder.setMessage("This app trims and reverses only first 15 seconds of selected mp4,avi mkv and 3gp video.");
            dialog_builder.setCancelable(false);
            dialog_builder.setNeutralButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialog_builder.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new popup ad is requested as each task starts. The dialog ads are filled from ads
            // loaded earlier.
            refreshAdPopUp();
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText = dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Rendering Video");
            progressbar.setProgress(0);
            progressbar.setMax(100);
            FrameLayout frameLayout = dialog.findViewById(R.id.popup_adplaceholder_dialog);
            LinearLayout layout_ins = dialog.findViewById(R.id.layoutContainer_dialog);
            // The dialog ad area is only shown with a network. The AdmobAds ad is added if the
            // flag from onCreate says it loaded, and the unified ad, if any, goes into the frame
            // placeholder.
            if (isConnectedToInternet()) {

                if (isAdmobAdLoaded) {
                    admobAdsObject.displayAdmobAdOnLoad_Dialog(layout_ins);
                }
                layout_ins.setVisibility(View.VISIBLE);
                if (isNativeInstall) {

                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                    populateUnifiedNativeAdView(adviewNative, unifiedNativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);

                }

            }
            dialog.show();
        }

        /**
         * Runs the command list as a child process and reads its error stream to the end before
         * waiting, so progress can be parsed while it runs and the child does not stall on a full
         * pipe. result starts at 1, so an interrupted wait counts as a failure: a toast is shown
         * and the activity finishes.
         */
        void executeCommand(List<String> cmd) {
            try {

                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command(cmd);
                Process process = processBuilder.start();
                convertStream(process.getErrorStream());
                int result = 1;
                try {
                    result = process.waitFor();
                    process.destroy();
                } catch (InterruptedException err) {
                    Log.e("TrimAudio", "Process interrupted!", err);
                } catch (Exception exception) {
                }
                if (result != 0) {
                    // This runs on the task's background thread, where no toast can be made.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Unsupported file...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the stream line by line and passes each line to processDuration as it arrives, so
         * progress updates during the run. The whole text is logged once the stream closes.
         */
        private void convertStream(InputStream is) {

            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            try {
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                    processDuration(line);
                }

                reader.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>", builder.toString());
        }

        /**
         * Finds every "time=" value in a line and publishes it as a percentage of videoLength.
         * "time=00:00:04.00" on an 8-second video gives 0 + 0 + 4.0 = 4.0 seconds, 4.0 / 8 = 0.5,
         * and progress 50. A value that does not split into three numeric fields throws, and the
         * line is skipped.
         */
        private void processDuration(String process_data_info) {
            try {

                Scanner sc = new Scanner(process_data_info);

                double d_duration = videoLength;
                double hoursAndMinutes, seconds, elapsedSeconds;

                // The lookbehind matches only the digits, colons and dots that follow "time=", so
                // "time=" itself is not part of the match.
                String timePatternInString = "(?<=time=)[\\d:.]*";
                Pattern timePattern = Pattern.compile(timePatternInString);
                while (true) {
                    String timePatternString = sc.findWithinHorizon(timePattern, 0);
                    if (timePatternString == null) break;
                    String[] timePatternStringSplits = timePatternString.split(":");
                    hoursAndMinutes = (60 * 60 * Integer.parseInt(timePatternStringSplits[0])) + (60 * Integer.parseInt(timePatternStringSplits[1]));
                    seconds = Double.parseDouble(timePatternStringSplits[2]);
                    elapsedSeconds = hoursAndMinutes + seconds;
                    double progressPercent = elapsedSeconds / d_duration;
                    Log.e("time pattern " + progressPercent, progressPercent + "");
                    Log.i("time pattern >>>> ", progressPercent + "");
                    publishProgress((int) (progressPercent * 100));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread with each value from publishProgress.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressbar.setProgress(progress[0]);

        }


    }

    /**
     * Async task to convert images to video
     */


    private class ImagesToVideoTask extends AsyncTask<String, Integer, String> {

        NumberProgressBar progressbar;
        private String VideoImagesPath;
        private String InputAudioPath;
        Dialog dialog;
        int size;
        TextView progressDialogHeadingText;

        @Override
        protected String doInBackground(String... paths) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/.VideoReverseImages");
            File[] childs = dir.listFiles();
            if (childs != null) {
                // The listing comes in no useful order: the frames are taken in their numeric order
                // (imager1, imager2, ... imager10), so that the last one extracted becomes image1.
                Arrays.sort(childs, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Integer.compare(Integer.parseInt(a.getName().replaceAll("\\D", "")),
                                Integer.parseInt(b.getName().replaceAll("\\D", "")));
                    }
                });

                // Renaming counts down from the number of entries: with frames imager1 to imager3,
                // imager1 becomes image3, imager2 becomes image2 and imager3 becomes image1.
                // Zero-length files are deleted instead, and they do not use up a number.
                size = childs.length;
                for (int i = 0; i < childs.length; i++) {
                    if (childs[i].isFile()) {
                        File m = new File(Environment.getExternalStorageDirectory() + "/.VideoReverseImages/" + childs[i].getName());
                        if (m.length() == 0) {
                            m.delete();
                            System.out.println("corrupted image");
                        } else {
                            m.renameTo(new File(Environment.getExternalStorageDirectory() + "/.VideoReverseImages/image" + (size) + ".png"));
                            size--;
                        }
                    }
                }
            }
            VideoImagesPath = paths[0];
            InputAudioPath = paths[1];
            Log.i("AsyncTask Paramaters", VideoImagesPath + "/n" + InputAudioPath);
            // A new name from the current time in milliseconds is picked for each encode, so
            // earlier outputs are not overwritten.
            OutputVideoPath = Environment.getExternalStorageDirectory() + "/VideoReverse/" + System.currentTimeMillis() + ".mp4";
            // With an audio path the audio variant of the command is built. Otherwise only the
            // frames are encoded. In both branches videoLength is capped at 15 first, so the
            // progress divisor matches the trimmed frames.
            if (InputAudioPath != " " && InputAudioPath != null) {
                try {
                    if (videoLength > 15) {
                        videoLength = 15;
                    }
                    executeCommand(imagesToVideoWithAudio(context, VideoImagesPath, InputAudioPath, OutputVideoPath, speed));
                } catch (Exception e) {

                }
            } else {
                if (videoLength > 15) {
                    videoLength = 15;
                }
                executeCommand(imagesToVideo(context, VideoImagesPath, OutputVideoPath, speed));
            }
            return OutputVideoPath;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Any leftover "muteVideopath.mp4" in the output folder is deleted after each encode.
            File m = new File(Environment.getExternalStorageDirectory() + "/VideoReverse/muteVideopath.mp4");

            if (m.exists()) {
                m.delete();
            }
            // executeCommand clears OutputVideoPath when the encode exits with an error, so the
            // result screen opens only for a finished file.
            if (OutputVideoPath != null) {
                refreshGallery(OutputVideoPath);
                Bundle bundle = new Bundle();
                // The result screen receives the output path and two ad placement strings in one
                // bundle. The interstitial is shown after the screen is started.
                Intent intent = new Intent(VideoSelectActivity.this, VideoWithNativeAd.class);
                bundle.putString("filepath", OutputVideoPath);
                bundle.putString("nativeAd1", "FB_NATIVE_AD_PLACEMENT_ID_1");
                bundle.putString("nativeAd2", "FB_NATIVE_AD_PLACEMENT_ID_2");
                intent.putExtras(bundle);
                startActivity(intent);
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            refreshAdPopUp();
            dialog = new Dialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.ad_app_install_popup_progress);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressbar = dialog.findViewById(R.id.progressbar);
            progressDialogHeadingText = dialog.findViewById(R.id.progressDialogHeadingText);
            progressDialogHeadingText.setText("Reversing video");
            progressbar.setProgress(0);
            progressbar.setMax(100);
            FrameLayout frameLayout = dialog.findViewById(R.id.popup_adplaceholder_dialog);
            LinearLayout layout_ins = dialog.findViewById(R.id.layoutContainer_dialog);
            // The dialog ad area is only filled with a network and after onCreate created
            // admobAdsObject. A new dialog ad is requested here and added only if that request
            // call returns true.
            if (!isConnectedToInternet()) {

            } else if (admobAdsObject != null) {

                if (admobAdsObject.refreshAd_dialog("DIALOG_NATIVE_AD_UNIT_ID")) {
                    admobAdsObject.displayAdmobAdOnLoad_Dialog(layout_ins);
                }
                layout_ins.setVisibility(View.VISIBLE);
                if (isNativeInstall) {

                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                    populateUnifiedNativeAdView(adviewNative, unifiedNativeAdView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(unifiedNativeAdView);

                }

            }

            dialog.show();
        }

        /**
         * Same process handling as in VideoToImagesTask, except that the exit code is logged
         * through onExit, a nonzero one clears OutputVideoPath, and the activity is not finished.
         */
        void executeCommand(List<String> cmd) {
            try {

                ProcessBuilder processBuilder = new ProcessBuilder();
                processBuilder.command(cmd);
                Process process = processBuilder.start();
                convertStream(process.getErrorStream());
                int result = 1;
                try {
                    result = process.waitFor();
                    process.destroy();
                } catch (InterruptedException err) {
                    Log.e("TrimAudio", "Process interrupted!", err);
                } catch (Exception exception) {
                }
                onExit(result);
                if (result != 0) {
                    OutputVideoPath = null;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void convertStream(InputStream is) {

            BufferedReader reader = null;
            StringBuilder builder = new StringBuilder();
            try {
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                    processDuration(line);
                }

                reader.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("process_data_info >>>", builder.toString());
        }

        /**
         * Works like the extraction parser, except that the expected length depends on speed: 30
         * seconds for -10 and 20 for -5, otherwise videoLength. At speed -10, "time=00:00:15.00"
         * gives 15 / 30 = 0.5, shown as 50.
         */
        private void processDuration(String process_data_info) {
            try {

                Scanner sc = new Scanner(process_data_info);

                double d_duration = videoLength;
                if (speed == -10) {
                    d_duration = 30;
                } else if (speed == -5) {
                    d_duration = 20;
                }
                double hoursAndMinutes, seconds, elapsedSeconds;

                String timePatternInString = "(?<=time=)[\\d:.]*";
                Pattern timePattern = Pattern.compile(timePatternInString);
                while (true) {
                    String timePatternString = sc.findWithinHorizon(timePattern, 0);
                    if (timePatternString == null) break;
                    String[] timePatternStringSplits = timePatternString.split(":");
                    hoursAndMinutes = (60 * 60 * Integer.parseInt(timePatternStringSplits[0])) + (60 * Integer.parseInt(timePatternStringSplits[1]));
                    seconds = Double.parseDouble(timePatternStringSplits[2]);
                    elapsedSeconds = hoursAndMinutes + seconds;
                    double progressPercent = elapsedSeconds / d_duration;
                    Log.i("time pattern >>>> ", progressPercent + "");
                    int progress = (int) (progressPercent * 100);
                    Log.e("time pattern " + progress, progressPercent + "");
                    publishProgress(progress);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread and moves the bar to each published percentage.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressbar.setProgress(progress[0]);


        }

    }

    /**
     * Logs the exit code of an ffmpeg process.
     */

    public void onExit(int code) {
        Log.i("exit code >>>>>>>>..", "" + code);
    }

    /**
     * Reads the data column of the first row for the URI through the content resolver. Any
     * exception, including a null cursor or an empty result, gives null.
     */
    private String getVideoPath(Uri uri) {
        String media_path = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            media_path = cursor.getString(columnIndex);
            cursor.close();
        } catch (Exception e) {
            media_path = null;
        }
        return media_path;
    }

    /**
     * Looks up a MIME type from the URI's file extension. It returns null when the extension is
     * unknown or the lookup throws.
     */
    private String getFileType(Uri uri) {

        String extension = null;
        try {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            e.printStackTrace();
            extension = null;
        }
        return extension;
    }

    /**
     * Returns false for MIME types containing "image", "audio", "text" or "application", and true
     * for anything else. "video/mp4" gives true, "audio/mpeg" gives false, and a null type also
     * gives true because the exception is caught.
     */
    private boolean accept(String mimetype) {
        try {
            if (mimetype.contains("image") || mimetype.contains("audio") || mimetype.contains("text") || mimetype.contains("application")) {

            } else {

                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Copies the content behind a URI into a new MP4 in AppUtils.TEMP_FOLDER_PATH and returns its
     * path. The name is the current time in milliseconds divided by 100, and the copy buffer is
     * sized by the stream's available() count.
     */
    private String copyStreamToSdcard(Uri uri) {

        InputStream in = null;
        OutputStream out = null;
        File f = null;
        try {
            in = getContentResolver().openInputStream(uri);
            f = new File(AppUtils.TEMP_FOLDER_PATH, (System.currentTimeMillis() / 100) + ".mp4");
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            out = new FileOutputStream(f);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
            byte[] buf = new byte[in.available()];
            int len;
            while ((len = in.read(buf)) != -1) {
                bufferedOutputStream.write(buf, 0, len);
            }
            in.close();
            bufferedOutputStream.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
        }
        return f.toString();
    }

    /**
     * Recycles the bitmap only if it exists and has not been recycled yet, then asks for a garbage
     * collection. Exceptions are ignored.
     */
    protected void clearBitmap(Bitmap bitmap) {
        try {

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {

        }
    }

    /*
     * Deleting the generated files.
     */
    void deleteRecursive(File fileOrDirectory) {
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }

        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
    }

    /**
     * Finds the path in the media store's video table by its data column. If there is a row,
     * deleting it through the provider removes the entry. If not, the file is deleted directly and
     * ScanFile is asked to rescan the path.
     */
    private void deleteFromGallery(String path) {
        // Set up the projection (we only need the ID)
        String[] projection = {MediaStore.Images.Media._ID};
        // Match on the file path
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{path};
        // Query for the ID of the media matching the file path
        Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            // We found the ID. Deleting the item via the content provider will also remove the file
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
        } else {
            // File not found in media store DB, still deleting the file
            new File(path).delete();
            ScanFile mScanFile = new ScanFile();
            mScanFile.refreshGallery(VideoSelectActivity.this, path, currentApiVersion);
        }
        c.close();
    }

    /**
     * Broadcasts a media scan for the new file so it shows up in gallery apps without waiting for
     * a full rescan.
     */
    private void refreshGallery(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Loads an app-install or content ad for the progress dialog into the _dialog fields.
     * isNativeInstall_dialog records which kind arrived, and adloaded tracks whether the last
     * attempt succeeded.
     */
    private void refreshAdProgressDialog() {


        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "PROGRESS_NATIVE_AD_UNIT_ID");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                adloaded = true;
                isNativeInstall_dialog = true;
                adviewNative_dialog = appInstallAd;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = contentAd;
            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                adloaded = false;
            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Dialog variant of the app-install filler: the media view is 1/3.5 of the display height, and
     * there is no close button, because the dialog itself is dismissed when its task ends.
     */
    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAd,
                                                 NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (display.getHeight() / 3.5f);
        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        mediaView.setLayoutParams(layoutParams);
        adView.setMediaView(mediaView);

        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());


        adView.setNativeAd(nativeAd);


    }

    /**
     * Dialog variant of the content-ad filler: the main image is 1/3.5 of the display height, the
     * logo is hidden if missing, and the first image is shown if any.
     */
    private void showNativeContentAd_dialog(NativeContentAd nativeAd, NativeContentAdView adView) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) (display.getHeight() / 3.5f);
        View imageView = adView.findViewById(R.id.contentAdsImage_dialog);
        imageView.setLayoutParams(layoutParams);
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        NativeAd.Image logoImage = nativeAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getImages().size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }

        adView.setNativeAd(nativeAd);


    }

    /**
     * Treats an MP3 as valid only if MediaPlayer can set it as a source and prepare it. On success
     * audioPath is replaced. On failure a toast is shown and the previous audioPath stays as it
     * was.
     */
    private void checkAudioFile(String path, String videoPath1) {

        boolean isaudioOk = false;

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.prepare();
            isaudioOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
            Toast.makeText(context, "unsupported audio file", Toast.LENGTH_SHORT).show();
        } finally {
            mp.release();
        }

        if (isaudioOk) {
            Toast.makeText(context, "Audio loaded successfully...", Toast.LENGTH_SHORT).show();
            audioPath = path;
        }
    }
}
