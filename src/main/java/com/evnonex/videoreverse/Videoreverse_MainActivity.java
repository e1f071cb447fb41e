/*
 * Runs the app's launch screen: it picks a video to reverse and surrounds that with ads and
 * cross-promotion. onCreate starts several independent jobs: a full-height loading overlay held up
 * while a launch interstitial loads, two native ad loads (one for a pulsing popup button, one kept
 * for exit dialogs), a background fetch of a remote promotion list into final_data, and a web
 * badge. When the interstitial closes or fails, the overlay hides and any push-notification promo
 * in the launch intent is shown. The start button checks storage permissions and opens the video
 * picker; onActivityResult checks duration and extension before passing the path to
 * VideoSelectActivity. Back either closes the popup ad overlay or shows the promotion exit dialog.
 */
package com.evnonex.videoreverse;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.videoreverse.fcm.AppInstalledReciever;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the more, free, popup and start buttons; onClick sorts
 * them by view id.
 */
public class Videoreverse_MainActivity extends Activity implements OnClickListener {

    Button start_but, more, free;
    Display display;
    LinearLayout layoutContainer;
    /**
     * Screen size in pixels, read once in onCreate; used to size the loading overlay, the web
     * badge and the notification promo image.
     */
    int height, width;
    FrameLayout frameLayout;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private AdRequest adRequestLaunch;
    private Context context;
    RecyclerView recyclerView;
    /**
     * Set to an empty list in onCreate and replaced by LoadCrossPromotionAd only when its result
     * is non-empty, so the exit dialog shows an empty list if Back is pressed before the fetch
     * finishes or after it fails.
     */
    ArrayList<LaunchDataModel> final_data;
    LinearLayoutManager manager;
    int currentApiVersion;
    MyAdapter myAdapter;
    private InterstitialAd mInterstitialAdAtLaunch;
    private FirebaseAnalytics mFirebaseAnalytics;
    WebView webView;
    Handler mHandler = new Handler();
    Animation animation;
    private int ffmpegVersion = 1;
    /**
     * Index 0 is the read permission and index 1 the write permission; the start button requires
     * both to be granted before opening the picker.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private int REQUEST_CODE = 1;
    /**
     * True while the popup ad overlay is showing; onClick returns at once while it is set, so no
     * button works until the overlay is closed by its close view or by Back.
     */
    private boolean IsNativeAdVisible = false;
    /**
     * Badge page address with this app's package appended as the id query value; loaded into the
     * web view only when a network is connected.
     */
    String badgeAdUrl = "https://ads.example/BadgeAd/Android/startad.php?id=" + "com.evnonex.videoreverse";
    /**
     * Request code used for the combined read-and-write permission request made by the start
     * button; onRequestPermissionsResult opens the picker when this code comes back granted.
     */
    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 103;
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 104;
    private LinearLayout requestPopup;

    /**
     * Popup-button ads: at most one of adviewNative or adviewNativeContent is current, and
     * isNativeInstall says which one the last successful load filled.
     */
    private NativeAppInstallAd adviewNative;
    boolean isNativeInstall, isNativeInstall_dialog;
    /**
     * Dialog ads follow the same pattern: isNativeInstall_dialog picks between adviewNative_dialog
     * and adviewNativeContent_dialog.
     */
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent, adviewNativeContent_dialog;
    private RelativeLayout adLoadingLayout;
    ImageView popUpImageView;
    /**
     * Set true by either dialog-ad load callback and false on a failed load; both exit dialogs add
     * the ad section only while it is true.
     */
    boolean adloaded = false;

    String TAG = "com.evnonex.videoreverse";
    /**
     * Package name and banner image URL taken from a notification intent; launchFCMDialog reads
     * both fields, so they must be set before it is called.
     */
    String appPackageNameFromFCM = null, appPackageUrlFromFCM = null;
    private InterstitialAd interstitial;
    private AppInstalledReciever appInstalledReciever;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Kept so that exitConfirmDialog() and ImageFilePath.getPath can use the activity as their
        // context.
        context = this;
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // When this activity is not the root of its task, it finishes at once and skips the rest
        // of setup, including receiver registration; onDestroy's null check covers that case.
        if (!isTaskRoot()) {
            finish();
        } else {
            // Installs a VM policy built with no checks enabled, which replaces any VM policy set
            // before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The list exists before the background task starts, so code reading final_data never
            // sees null.
            final_data = new ArrayList<>();
            new LoadCrossPromotionAd().execute();
            currentApiVersion = Build.VERSION.SDK_INT;
            try {
                // Removes a leftover VideoReverseImages folder from external storage on each
                // launch, along with its media store entries; any failure is only logged.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + "VideoReverseImages" + "/");
                if (dir.exists() && dir.isDirectory()) {
                    deleteRecursive(dir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must run before onKeyDown or onClick can fire, because it looks up layoutContainer,
            // frameLayout, requestPopup and animation, which those handlers use.
            admobNativeAdinit();
            // Kept as a field because the native ad views size their media from
            // display.getHeight().
            display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
            width = metrics.widthPixels;

            // Pushes the start button down by a quarter of the screen height, e.g. 1920 px gives a
            // top padding of 480 px.
            int startButtonTopPadding = height / 4;
            adLoadingLayout = findViewById(R.id.ad_loading_layout);
            // The overlay is stretched to the full screen height and stays until the interstitial
            // listener hides it, or until onStop does.
            adLoadingLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams relativeparams = adLoadingLayout.getLayoutParams();
            relativeparams.height = height;
            adLoadingLayout.setLayoutParams(relativeparams);
            // Starting this load also starts the chain that later calls fcmNotificationProccessing
            // from the ad listener.
            loadInterstiatialAd();

            more = findViewById(R.id.btnMore);
            free = findViewById(R.id.btnFree);
            more.setOnClickListener(this);
            free.setOnClickListener(this);

            LinearLayout startButtonLayout = findViewById(R.id.startbuttonlayout);
            startButtonLayout.setPadding(0, startButtonTopPadding, 0, 0);

            webView = findViewById(R.id.webView);
            try {
                if (isConnectedToInternet()) {

                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    // Badge height is 66% of screen width; the multiply comes before the divide so
                    // integer math keeps precision, e.g. 1080 px gives 71280 / 100 = 712 px.
                    lp.height = width * 66 / 100;
                    webView.setLayoutParams(lp);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.getSettings().setUseWideViewPort(true);

                    webView.loadUrl(badgeAdUrl);
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    webView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            start_but = findViewById(R.id.start);
            start_but.setOnClickListener(this);

            // Preloads the dialog ad now so it can be ready when an exit dialog opens later.
            refreshAd_dialog();
            // Listens for package-added and package-install broadcasts; the "package" data scheme
            // is needed for these broadcasts to match the filter. The receiver is unregistered in
            // onDestroy.
            appInstalledReciever = new AppInstalledReciever();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
            filter.addDataScheme("package");
            registerReceiver(appInstalledReciever, filter);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type")) {
                if (extras.getString("type").equals("test type")) {
                    Toast.makeText(this, extras.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }
            // Read from the intent itself rather than the extras bundle; both give the same
            // values.
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                // Saves the promoted package name under the "appPackageNameFromFCM" key in the
                // notification promo preferences, replacing any earlier value.
                SharedPreferences sp_state = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp_state.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
                launchFCMDialog();
            }
        }
    }

    /**
     * Handles the intent that launched the activity. It is called only from the launch
     * interstitial's closed and failed callbacks, so the promo dialog never covers the launch ad.
     * Nothing happens unless both the package name and the banner URL extras are present.
     */
    void fcmNotificationProccessing() {
        Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences sp_state = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp_state.edit();
                editor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                editor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    /**
     * Shows a full-screen promo with the notification banner image. Tapping the image opens the
     * store details page for appPackageNameFromFCM, dismisses the dialog and logs a select_content
     * analytics event with that package as item id.
     */
    void launchFCMDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // This later call wins, so the dialog can be dismissed with Back.
        dialog.setCancelable(true);
        final ImageView ad_close = dialog.findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        FrameLayout layoutContainer_dialog = dialog.findViewById(R.id.layoutContainer_dialog);
        layoutContainer_dialog.setVisibility(View.VISIBLE);
        final ImageView image = layoutContainer_dialog.findViewById(R.id.image);
        // Image width is 90% of screen width and its height equals the full width, e.g. 1080 px
        // gives 972 by 1080.
        image.getLayoutParams().width = width - (width / 10);
        image.getLayoutParams().height = width;
        try {
            if (appPackageUrlFromFCM != null) {
                // Loaded at the same size with both memory cache read and write turned off, so the
                // banner is fetched again each time the dialog opens.
                Picasso.with(this).load(appPackageUrlFromFCM).resize(width - (width / 10), width)
                        .placeholder(R.drawable.progress_animation).error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The close icon is made visible once loading ends, whether it
                                // succeeded or failed.
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the package name from the notification, so a tap opens the store page
                    // for that app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();
    }

    /**
     * Initializes the Mobile Ads SDK, looks up the popup button and overlay views, and starts the
     * first popup ad load.
     */
    private void admobNativeAdinit() {

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        requestPopup = findViewById(R.id.popupButton);
        frameLayout = findViewById(R.id.popup_adplaceholder);
        layoutContainer = findViewById(R.id.layoutContainer);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        popUpImageView = findViewById(R.id.popUpImageView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.free);
        params.width = bitmap.getWidth();
        // Both sides come from the bitmap's width, so the popup icon is square.
        params.height = bitmap.getWidth();
        popUpImageView.setLayoutParams(params);
        // INVISIBLE keeps the container's space in the layout; onKeyDown and onClick test for
        // VISIBLE to decide whether the overlay is open.
        layoutContainer.setVisibility(View.INVISIBLE);
        requestPopup.setOnClickListener(this);
        // Repeats forever, so the popup button keeps pulsing until it is clicked and the animation
        // is cancelled.
        animation.setRepeatCount(Animation.INFINITE);
        refreshAd();
    }

    /**
     * Requests one native ad that may come back as either format. The callback that fires records
     * the format in isNativeInstall, stores the ad, and then shows, enables and animates the popup
     * button. A failed load changes nothing, so the button stays as it was.
     */
    private void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                isNativeInstall = true;
                // The app icon drawable is cast to BitmapDrawable to get a bitmap for the popup
                // image.
                Bitmap image = ((BitmapDrawable) ad.getIcon().getDrawable()).getBitmap();
                popUpImageView.setImageBitmap(image);
                adviewNative = ad;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                isNativeInstall = false;
                // A content ad may lack a logo, or its logo may fail to convert; in both cases the
                // bundled ads icon is used, so the popup always has an image.
                Bitmap image = null;
                try {
                    if (ad.getLogo() != null && ad.getLogo().getDrawable() != null)
                        image = ((BitmapDrawable) ad.getLogo().getDrawable()).getBitmap();
                    if (image == null)
                        image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                } catch (Exception e) {
                    if (image == null)
                        image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_ads);
                }
                popUpImageView.setImageBitmap(image);
                adviewNativeContent = ad;
                requestPopup.setVisibility(View.VISIBLE);
                requestPopup.setEnabled(true);
                requestPopup.startAnimation(animation);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press is handled; auto-repeat events from a held key go to the
                // final default path.
                if (event.getRepeatCount() == 0) {

                    if (layoutContainer.getVisibility() == View.VISIBLE) {
                        // Back only closes the ad overlay and asks for a new popup ad. The key goes
                        // no further, so the screen stays.
                        frameLayout.removeAllViews();
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;
                        refreshAd();
                        return true;
                    } else {
                        // When the overlay is not open, a fresh popup ad is still requested. With
                        // a network, the promotion exit dialog is shown; without one, the key
                        // falls through to the default Back handling.
                        layoutContainer.setVisibility(View.GONE);
                        IsNativeAdVisible = false;
                        refreshAd();
                        if (isConnectedToInternet()){
                            // The exit dialog's Yes leaves; the key itself does not.
                            exitConfirmDialog(final_data);
                            return true;
                        }
                    }
                    return super.onKeyDown(keyCode, event);
                }
                break;
        }
        // Other keys still reach the default handler, but this method reports them as not handled.
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * Builds a full-screen dialog showing the given title plus, when a dialog ad is loaded, that
     * ad. Both buttons dismiss the dialog and finish the activity; the one labelled Yes first
     * opens the publisher search through actionView.
     */
    private void launchAlertDidalog(String title) {
        final Dialog exit_dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        exit_dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);
        exit_dialog.setContentView(R.layout.customdialog);
        FrameLayout frameLayout = exit_dialog.findViewById(R.id.popup_adplaceholder_dialog);
        LinearLayout linearLayout = exit_dialog.findViewById(R.id.layoutContainer_dialog);
        View lineview = exit_dialog.findViewById(R.id.bottomline);

        // The ad section and its divider appear only when the dialog ad loaded; the layout to
        // inflate follows the format recorded in isNativeInstall_dialog.
        if (adloaded) {
            linearLayout.setVisibility(View.VISIBLE);
            lineview.setVisibility(View.VISIBLE);
            if (isNativeInstall_dialog) {

                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup_dialog, null);
                populateAppInstallAdView_dialog(adviewNative_dialog, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } else {

                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads_dialog, null);
                showNativeContentAd_dialog(adviewNativeContent_dialog, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }
        TextView reset_confirm = exit_dialog.findViewById(R.id.pic_reset_confirm);
        TextView reset_txt = exit_dialog.findViewById(R.id.pic_reset_txt);

        reset_txt.setText(title);

        reset_confirm.setText("Thanks for using this app");
        TextView yes = exit_dialog.findViewById(R.id.pic_dialog_yes);
        TextView no = exit_dialog.findViewById(R.id.pic_dialog_no);
        yes.setText("No");
        no.setText("Yes");
        yes.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exit_dialog.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                exit_dialog.dismiss();
                actionView("market://search?q=pub:Example Studio");
                finish();
            }
        });
        exit_dialog.show();
    }


    /**
     * Binds a content ad to the dialog layout: it registers each asset view with the ad view,
     * fills headline, body and action text, and shows the logo only when one exists. The image is
     * sized to a fraction of screen height, e.g. 1920 / 3.5 = 548 px.
     */
    private void showNativeContentAd_dialog(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) (display.getHeight() / 3.5f);
        adView.findViewById(R.id.contentAdsImage_dialog).setLayoutParams(params);
        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle_dialog));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody_dialog));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction_dialog));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first of the ad's images is shown; when there are none, the image view keeps
        // its layout content.
        if (images.size() > 0) {
            NativeAd.Image image = images.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
        }
        // Called after every asset view is registered and filled, so the SDK attaches its click
        // handling to the views that are shown.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Loads the ad used by the exit dialogs. The callbacks only store the ad and set the flags, so
     * nothing appears until a dialog is opened; a failure clears adloaded, and the dialogs then
     * leave the ad section out.
     */
    private void refreshAd_dialog() {
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), "ca-app-pub-0000000000000000/2222222222");
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {

            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                adloaded = true;
                isNativeInstall_dialog = true;
                adviewNative_dialog = ad;
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                adloaded = true;
                isNativeInstall_dialog = false;
                adviewNativeContent_dialog = ad;
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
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
     * Binds an app-install ad to the dialog layout, placing its media in a MediaView whose height
     * is screen height divided by 3.5, and calls setNativeAd last so the registered views are
     * tracked.
     */
    private void populateAppInstallAdView_dialog(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = nativeAppInstallAd.getVideoController();
        // The callback only passes video end through to the base class.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline_dialog));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) (display.getHeight() / 3.5f);

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image_dialog);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body_dialog));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action_dialog));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon_dialog));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Handles every button that uses this listener. While the popup ad overlay is open, all clicks
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (IsNativeAdVisible) {
            return;
        }
        switch (v.getId()) {


            case R.id.btnMore:
                // Both store links go through actionView, which shows a toast instead when
                // offline.
                actionView("market://search?q=pub:Example+Developer");
                break;

            case R.id.btnFree:
                actionView("market://search?q=pub:Example Studio");
                break;

            case R.id.popupButton:
                // Stops the pulse and hides and disables the button, so the same ad cannot be
                // opened twice while the overlay is up.
                requestPopup.clearAnimation();
                animation.cancel();
                animation.reset();
                requestPopup.setVisibility(View.INVISIBLE);
                requestPopup.setEnabled(false);

                layoutContainer.setVisibility(View.VISIBLE);
                IsNativeAdVisible = true;
                if (layoutContainer.getVisibility() == View.VISIBLE) {
                    // Inflates the layout matching the last loaded popup ad's format and replaces
                    // whatever the placeholder held.
                    if (isNativeInstall) {
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup, null);
                        populateAppInstallAdView(adviewNative, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    } else {
                        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads, null);
                        showNativeContentAd(adviewNativeContent, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                }
                break;

            case R.id.start:
                final View view = v;
                // Disables the start button for one second, so a quick double tap cannot open the
                // picker or the permission prompt twice.
                view.setEnabled(false);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 1000);

                // Asks for both permissions in one request when either is missing; the picker then
                // opens from onRequestPermissionsResult.
                if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1])) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_READ_EXTERNAL_STORAGE);
                } else {
                    getVideoFromGallery();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Binds an app-install ad to the popup overlay. Its close view removes the ad, hides the
     * overlay, clears IsNativeAdVisible and requests the next popup ad, which is the same reset
     * the Back key performs.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, final NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        View close = adView.findViewById(R.id.close_ad_popup);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());


        // Media is as wide as the display and a fraction of its height, e.g. a 1080 by 1920
        // display gives 1080 by 548.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = display.getWidth();
        params.height = (int) (display.getHeight() / 3.5f);

        MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Binds a content ad to the popup overlay the same way as the dialog version, without fixing
     * the image height, and adds a close view that resets the overlay and loads the next popup ad.
     */
    private void showNativeContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentAdsTitle));
        adView.setBodyView(adView.findViewById(R.id.contentAdsBody));
        adView.setImageView(adView.findViewById(R.id.contentAdsImage));
        adView.setCallToActionView(adView.findViewById(R.id.contentAction));
        adView.setLogoView(adView.findViewById(R.id.contentAdsLogo));
        View close = adView.findViewById(R.id.close_ad_content);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayout.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                IsNativeAdVisible = false;
                refreshAd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        List<NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is used.
        if (images.size() > 0) {
            NativeAd.Image image = images.get(0);
            ((ImageView) adView.getImageView()).setImageDrawable(image.getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Opens a URI with a view intent only when some network is connected; otherwise it shows a
     * toast. Any exception from startActivity is swallowed.
     */
    private void actionView(String uri) {
        if (isConnectedToInternet()) {
            try {
                Intent it = new Intent(android.content.Intent.ACTION_VIEW);
                it.setData(Uri.parse(uri));
                startActivity(it);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(Videoreverse_MainActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks every network the connectivity service reports and returns true if any one is
     * CONNECTED. It returns false when the service is null, reports nothing, or throws.
     */
    private boolean isConnectedToInternet() {
        boolean have_connection = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            have_connection = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return have_connection;
    }

    /**
     * On API 22 and below, permissions are treated as granted and true is returned; on newer
     * levels the runtime grant state is checked.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    private boolean isAboveLollipop() {
        // True for API 23 and above, i.e. strictly newer than LOLLIPOP_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                boolean granted = false;
                if (grantResults.length > 0) {
                    granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
            }

            // Only the first result, the read permission, is checked before the picker opens; a
            // denial does nothing.
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVideoFromGallery();
                }
                break;
        }
    }


    /**
     * Deletes depth-first: children go before their directory, so the directory is empty by the
     * time it is deleted. Each path is also removed from the video media store. currentApiVersion
     * is refreshed here because deleteFromGallery passes it to ScanFile.
     */
    void deleteRecursive(File fileOrDirectory) {
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles()) {
            deleteRecursive(child);
            deleteFromGallery(child.getPath());
        }
        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
    }

    /**
     * Looks up a video media store row whose DATA column equals the path. If one exists it is
     * deleted by content URI; if not, the file is deleted directly and ScanFile is asked to
     * refresh the gallery for that path.
     */
    private void deleteFromGallery(String path) {
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {path};
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);

        } else {
            File file = new File(path);
            file.delete();
            ScanFile scanFile = new ScanFile();
            scanFile.refreshGallery(this, path, currentApiVersion);
        }
        c.close();
    }

    private void getVideoFromGallery() {

        // Limits the picker to video items that are on the device; request code 2 is the one
        // onActivityResult checks for.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resolves the picked video's file path and reads its duration in milliseconds. Integer
        // division to seconds makes clips under one second fail, e.g. 800 ms gives 0 and a toast.
        // Nothing happens when data is null.
        if (requestCode == 2) {
            if (data != null) {
                try {
                    Uri selectedVideoUri = data.getData();
                    if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            String path = ImageFilePath.getPath(context, selectedVideoUri);
                            retriever.setDataSource(path);
                            // Throws when the path or the duration metadata is missing; the catch
                            // then shows the corrupted-file toast.
                            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            int duration_sec = duration / 1000;
                            if (duration_sec != 0) {
                                // The extension check is case-sensitive and only accepts all-lower
                                // or all-upper forms, e.g. "clip.mp4" and "clip.MP4" pass but
                                // "clip.Mp4" is rejected.
                                if (path.endsWith("mp4") || path.endsWith("MP4") || path.endsWith("3gp") || path.endsWith("3GP") || path.endsWith("mkv") || path.endsWith("MKV") || path.endsWith("avi") || path.endsWith("AVI")) {
                                    Intent myintent = new Intent(this, VideoSelectActivity.class);
                                    myintent.putExtra("videopath", path);
                                    startActivity(myintent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Supports mp4 and 3gp videos only...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Supports mp4 and 3gp videos only...", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_SHORT).show();
                        } finally {
                            // The retriever is released on every path; an IOException from release
                            // is ignored.
                            try { retriever.release(); } catch (IOException ignored) { }
                        }
                    } else if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
                        // This branch runs the same checks as the one above; only the order of the
                        // extension tests differs.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            String path = ImageFilePath.getPath(context, selectedVideoUri);
                            retriever.setDataSource(path);
                            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            int duration_sec = duration / 1000;
                            if (duration_sec != 0) {
                                if (path.endsWith("mp4") || path.endsWith("MP4") || path.endsWith("3gp") || path.endsWith("3GP") || path.endsWith("avi") || path.endsWith("AVI") || path.endsWith("mkv") || path.endsWith("MKV")) {
                                    Intent myintent = new Intent(this, VideoSelectActivity.class);
                                    myintent.putExtra("videopath", path);
                                    startActivity(myintent);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Supports mp4 and 3gp videos only...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Supports mp4 and 3gp videos only...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Corroupted file...", Toast.LENGTH_SHORT).show();
                        } finally {
                            try { retriever.release(); } catch (IOException ignored) { }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // The base class is called for every request code, including 2.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the DATA column of the first row for a content URI; any failure, such as an empty
     * cursor or a missing column, returns null.
     */
    private String getVideoPath(Uri contentUri) {
        String path = null;
        try {
            String[] projection = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    /**
     * Creates the launch interstitial. It is shown as soon as it loads; when it is closed or fails
     * to load, the loading overlay is hidden and the launch intent's notification promo is
     * handled.
     */
    private void loadInterstiatialAd() {
        mInterstitialAdAtLaunch = new InterstitialAd(this);
        mInterstitialAdAtLaunch.setAdUnitId("ca-app-pub-0000000000000000/3333333333");
        mInterstitialAdAtLaunch.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dispalyInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }
        });
        adRequestLaunch = new AdRequest.Builder().build();
        mInterstitialAdAtLaunch.loadAd(adRequestLaunch);
    }

    /**
     * Checks both null, set by onStop, and loaded state before showing.
     */
    private void dispalyInterstitialAd() {
        if (mInterstitialAdAtLaunch != null) {
            if (mInterstitialAdAtLaunch.isLoaded()) {
                mInterstitialAdAtLaunch.show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the reference means a load that finishes after the activity stopped finds the
        // field null and is not shown; the overlay is hidden so it does not block the screen on
        // return.
        mInterstitialAdAtLaunch = null;
        adLoadingLayout.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadCrossPromotionAd extends AsyncTask<Void, Void, ArrayList<LaunchDataModel>> {

        /**
         * Filled during doInBackground; if parsing stops partway, the items added before the
         * failure are still returned.
         */
        private ArrayList<LaunchDataModel> launchDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LaunchDataModel> doInBackground(Void... voids) {
            loadDataFromJson();
            return launchDataList;
        }

        @Override
        protected void onPostExecute(ArrayList<LaunchDataModel> launchDataList) {
            super.onPostExecute(launchDataList);
            if (launchDataList != null && launchDataList.size() > 0) {
                final_data = launchDataList;
            }
        }

        private void loadDataFromJson() {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL("http://promo.example/mobilestores/cross_promo_videoapps/cross_promo_videoapps.json");
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                // Connect and read timeouts are 10 seconds each; a timeout is caught and leaves
                // the list empty.
                httpURLConnection.setConnectTimeout(10 * 1000);
                httpURLConnection.setReadTimeout(10 * 1000);
                httpURLConnection.setDoOutput(false);
                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String json;
                while ((json = bufferedReader.readLine()) != null) {
                    // Lines are joined back with newlines so the stored text keeps its line
                    // breaks.
                    sb.append(json + "\n");
                }
                String response = sb.toString();
                // Stores the raw JSON under "jsonstring" in the "string" preferences before
                // parsing, so it is saved even if parsing fails.
                SharedPreferences sharedpreferences = getSharedPreferences("string", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("jsonstring", response);
                editor.apply();
                fetchJsonData(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        private void fetchJsonData(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Expects an object with an "item_array" array whose entries have app_name,
                // app_package and icon_url strings; a missing key throws and stops the loop at
                // that entry.
                JSONArray jsonArray = jsonObject.getJSONArray("item_array");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LaunchDataModel launchDataModel = new LaunchDataModel();
                    launchDataModel.setApp_name(jsonArray.getJSONObject(i).getString("app_name"));
                    launchDataModel.setApp_pakage(jsonArray.getJSONObject(i).getString("app_package"));
                    launchDataModel.setIcon_url(jsonArray.getJSONObject(i).getString("icon_url"));
                    // Skip this app itself in the cross-promotion list
                    if (!jsonArray.getJSONObject(i).getString("app_package").equals(getPackageName())) {
                        launchDataList.add(launchDataModel);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the plain exit dialog with the dialog ad when one is loaded. Both buttons close the
     * dialog and finish the activity; Yes first opens the publisher search through actionView.
     */
    void exitConfirmDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The later call wins, so Back dismisses the dialog without finishing the activity.
        dialog.setCancelable(true);

        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionView("market://search?q=pub:Example Studio");
                dialog.dismiss();
                finish();
            }
        });
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        FrameLayout frameLayout = dialog.findViewById(R.id.popup_adplaceholder_dialog);
        LinearLayout linearLayout = dialog.findViewById(R.id.layoutContainer_dialog);

        if (adloaded) {
            linearLayout.setVisibility(View.VISIBLE);
            if (isNativeInstall_dialog) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install_popup_dialog, null);
                populateAppInstallAdView_dialog(adviewNative_dialog, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            } else {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_content_ads_dialog, null);
                showNativeContentAd_dialog(adviewNativeContent_dialog, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }
        dialog.show();
    }

    /**
     * Builds the full-screen promotion exit dialog: a horizontal list of the given apps and a
     * button that dismisses the dialog and finishes the activity. Back only dismisses the dialog,
     * since the last setCancelable call makes it cancelable.
     */
    void exitConfirmDialog(final ArrayList<LaunchDataModel> data) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.exit_confirm_dialog_layout_crosspromotion);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        // Replaces the recyclerView, manager and myAdapter fields each time the dialog opens.
        recyclerView = dialog.findViewById(R.id.recycler);
        manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myAdapter = new MyAdapter(this, data);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setLayoutManager(manager);

        Button btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Videoreverse_MainActivity.this, new RecyclerItemClickListener.onItemClickListener() {
            @Override
            public void OnItem(View view, int position) {
                // The tapped position indexes the same list the adapter shows, so it maps to the
                // app displayed at that position.
                String app_pakage = data.get(position).getApp_pakage();
                // Opens the store web page for the package through actionView, so offline taps
                // only show a toast.
                actionView("https://play.google.com/store/apps/details?id=" + app_pakage);
            }
        }));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate finished early for a non-root task; an
        // IllegalArgumentException from unregistering a receiver that is not registered is caught
        // and logged.
        try {
            if (appInstalledReciever != null) {
                unregisterReceiver(appInstalledReciever);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
