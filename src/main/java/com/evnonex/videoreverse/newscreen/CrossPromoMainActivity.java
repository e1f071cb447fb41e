/*
 * Runs a launch screen for a video app that picks a video from the gallery and passes its path to
 * VideoSelectActivity, with promotional app lists and ads around it. onCreate measures the screen
 * and starts a full-screen interstitial behind a loading overlay. It starts a background download
 * of a JSON list of apps, and registers a package-install receiver. When the interstitial closes
 * or fails, the content is revealed and fcmNotificationProccessing may open a banner dialog built
 * from push-message extras. The JSON download fills two lists. One feeds a three-column grid on
 * the main screen. The other, through final_data, feeds the exit dialog that onBackPressed shows
 * while the device is online.
 */
package com.evnonex.videoreverse.newscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.android.AdmobAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.videoreverse.AppUtils;
import com.evnonex.videoreverse.ImageFilePath;
import com.evnonex.videoreverse.LaunchDataModel;
import com.evnonex.videoreverse.MyAdapter;
import com.evnonex.videoreverse.R;
import com.evnonex.videoreverse.RecyclerItemClickListener;
import com.evnonex.videoreverse.VideoSelectActivity;
import com.evnonex.videoreverse.fcm.AppInstalledReciever;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read only by onActivityResult to pick one of its two branches; nothing in this class assigns
     * it, so it holds the int default of 0.
     */
    private int currentApiVersion;
    private Uri selectedVideoUri;
    /**
     * Request code passed to startActivityForResult by getVideoFromGallery; onActivityResult acts
     * only when the code matches this value.
     */
    private int REQUEST_CODE = 100;
    private String videoPath;
    private String duration;
    /**
     * Whole seconds of the picked clip, computed from the millisecond duration by integer
     * division, so any clip shorter than 1000 ms yields 0.
     */
    private int videoDuration;
    private long dur;
    private Context context;


    private InterstitialAd mInterstitialAdloading;
    private LinearLayout adView;
    private RelativeLayout adLoadingLayout;

    /**
     * Screen size in pixels, set in onCreate before setUpLoadingTimeAd runs, because that method
     * sizes the loading overlay from height and launchFCMDialog sizes its banner from width.
     */
    public int height;
    public int width;

    private int screenwidth;
    private int screenheight;

    private boolean adloaded = false;

    static ViewGroup.LayoutParams layoutParams;
    private int margin;
    private int testHeight = 0;
    private NativeAd nativeAd;
    private AdmobAds admobAdsObject = null;

    private AdChoicesView adChoicesView;
    private LayoutInflater inflater;

    private LinearLayout nativeAdContainer;
    private LinearLayout recyclerviewLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int currentapiVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which follows; asking for it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_bar_main_cross_promo);
        // When another task already holds this activity at its root, this instance closes instead
        // of building a second screen. The return skips the ad, download and receiver setup, so
        // those fields stay null for this instance.
        if (!isTaskRoot()) {

            finish();
            return;
        }
        // A builder with no detections set, so this replaces any earlier VM policy with one that
        // reports nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        context = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;


        final_data = new ArrayList<LaunchDataModel>();

        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Runs before the online check, so the loading overlay and interstitial request start even
        // with no network; the interstitial's failure callback then removes the overlay.
        setUpLoadingTimeAd();
        // Offline layout: the promo grid and native ad are hidden and the collapsing header is
        // stretched to the full screen height. The alternate start button is shown, and the app
        // bar behavior refuses drags so the header cannot be collapsed.
        if (!isConnectedToInternet()) {
            findViewById(R.id.trMorerelative).setVisibility(View.GONE);
            findViewById(R.id.tryMore).setBackgroundResource(R.drawable.test_bg);
            findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.GONE);
            findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
            ViewGroup.LayoutParams layout = findViewById(R.id.collapsingLayout).getLayoutParams();
            layout.height = context.getResources().getDisplayMetrics().heightPixels;
            findViewById(R.id.collapsingLayout).setLayoutParams(layout);
            findViewById(R.id.start_new).setVisibility(View.VISIBLE);
            findViewById(R.id.start).setVisibility(View.GONE);

            final AppBarLayout appBar = findViewById(R.id.appBarLayout);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
            AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
            params.setBehavior(behavior);
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return false;
                }
            });

        } else {
            // Online layout: a native ad is requested into nativeAdContainer and the promo grid is
            // made visible; the grid stays empty until LoadCrossPromotionAd delivers its list.
            admobAdsObject = new AdmobAds(CrossPromoMainActivity.this, nativeAdContainer);
            admobAdsObject.refreshAd("ca-app-pub-0000000000000000/0000000000");
            findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.collapsingLayout).setBackgroundResource(R.drawable.test_bg_half);
            findViewById(R.id.recycler_view_crosspromtion).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.start_new).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);

        // Started in both branches; offline it fails to connect inside loadDataFromJson and
        // returns null, so onPostExecute adds nothing.
        new LoadCrossPromotionAd().execute();

        appInstalledReciever = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme or it
        // matches none of them.
        filter.addDataScheme("package");
        this.registerReceiver(appInstalledReciever, filter);

    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both entries are checked before opening the picker; index 0 is read and index 1 is write.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns false only on API 23 and above when the permission is not granted. Older versions
     * grant manifest permissions at install, so there it always returns true.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean isAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23, the first level with runtime
        // permissions.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                // Only the first result, the read permission, decides whether the picker opens; a
                // refused write permission alone does not stop it.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getVideoFromGallery();
                }
        }
    }

    private static final int PERMISSIONS_READ_EXTERNAL_STORAGE = 103;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; a cancelled pick normally returns null data, and the null
        // check turns that into no action.
        if (requestCode == REQUEST_CODE && data != null) {
            try {
                selectedVideoUri = data.getData();

                MediaMetadataRetriever retriever;

                // Both branches run the same steps: resolve the URI to a file path, read the
                // duration, reject zero-second clips, then accept only paths ending in one of four
                // extensions, in lower or upper case.
                if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
                    retriever = new MediaMetadataRetriever();
                    try {
                        videoPath = ImageFilePath.getPath(context, selectedVideoUri);

                        retriever.setDataSource(videoPath);
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                        // extractMetadata returns null when the source has no duration, and
                        // parseInt then throws; the catch below turns that into a toast.
                        dur = Integer.parseInt(duration);
                        videoDuration = (int) (dur / 1000);

                        if (videoDuration != 0) {
                            // Only exact lower or upper case endings match; a mixed-case ending
                            // such as "Mp4" goes to the unsupported-format toast.
                            if (videoPath.endsWith("mp4") ||
                                    videoPath.endsWith("MP4") ||
                                    videoPath.endsWith("3gp") ||
                                    videoPath.endsWith("3GP") ||
                                    videoPath.endsWith("mkv") ||
                                    videoPath.endsWith("MKV") ||
                                    videoPath.endsWith("avi") ||
                                    videoPath.endsWith("AVI")) {

                                Intent intent = new Intent(CrossPromoMainActivity.this, VideoSelectActivity.class);
                                intent.putExtra("videopath", videoPath);
                                startActivity(intent);


                            } else
                                Toast.makeText(getApplicationContext(), "Supports only mp4,3gp,flv and avi formats...", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getApplicationContext(), "Format not supported....", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_SHORT).show();
                    } finally {
                        // Frees the native retriever whether or not reading the metadata
                        // succeeded.
                        try { retriever.release(); } catch (IOException ignored) { }
                    }
                } else if (currentApiVersion < Build.VERSION_CODES.KITKAT) {
                    retriever = new MediaMetadataRetriever();
                    try {
                        videoPath = ImageFilePath.getPath(context, selectedVideoUri);

                        retriever.setDataSource(videoPath);
                        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                        dur = Integer.parseInt(duration);
                        videoDuration = (int) (dur / 1000);

                        if (videoDuration != 0) {
                            if (videoPath.endsWith("mp4") ||
                                    videoPath.endsWith("MP4") ||
                                    videoPath.endsWith("3gp") ||
                                    videoPath.endsWith("3GP") ||
                                    videoPath.endsWith("mkv") ||
                                    videoPath.endsWith("MKV") ||
                                    videoPath.endsWith("avi") ||
                                    videoPath.endsWith("AVI")) {

                                Intent intent = new Intent(CrossPromoMainActivity.this, VideoSelectActivity.class);
                                intent.putExtra("videopath", videoPath);
                                startActivity(intent);

                            } else
                                Toast.makeText(getApplicationContext(), "Supports only mp4,3gp,flv and avi formats...", Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Format not supported...", Toast.LENGTH_SHORT).show();
                    } finally {
                        try { retriever.release(); } catch (IOException ignored) { }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unsupported format....", Toast.LENGTH_SHORT).show();
            }
        }
        // Called for every request code, after this activity has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {


        // Both buttons do the same thing; onCreate shows start_new when offline and start when
        // online, so only one is visible at a time.
        switch (v.getId()) {
            case R.id.start:
                if (!hasPermission(PERMISSIONS_STORAGE[0])
                        || !hasPermission(PERMISSIONS_STORAGE[1])) {
                    // Asks for both permissions under code 103, so onRequestPermissionsResult
                    // opens the picker once the read permission is granted.
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_STORAGE,
                            PERMISSIONS_READ_EXTERNAL_STORAGE
                    );
                } else {
                    getVideoFromGallery();
                }
                break;
            case R.id.start_new:
                if (!hasPermission(PERMISSIONS_STORAGE[0])
                        || !hasPermission(PERMISSIONS_STORAGE[1])) {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_STORAGE,
                            PERMISSIONS_READ_EXTERNAL_STORAGE
                    );
                } else {
                    getVideoFromGallery();
                }
                break;
        }

    }

    private void getVideoFromGallery() {

        // ACTION_PICK on the external video collection lets the user choose one video, and the
        // result comes back to onActivityResult under REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Asks the picker to offer only items already on the device.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Converts a fixed 50 dp to pixels using the system display density; for example, density 2.0
     * gives 100 and density 1.5 gives 75.
     */
    public static int dpToPx() {
        return (int) (50 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fills a native ad layout from nativeAd. It sets the call-to-action, title and body, loads
     * the icon and sizes the media view, then registers the whole view so taps on it count as ad
     * clicks.
     */
    public static void inflateAd(NativeAd nativeAd, View view, Context context) {
        // Set the Text.
        ImageView nativeAdIcon = view.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = view.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = view.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = view.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = view.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        NativeAd.Image coverImage = nativeAd.getAdCoverImage();
        int originalWidth = coverImage.getWidth();
        int originalHeight = coverImage.getHeight();

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int displayWidth = outMetrics.widthPixels;
        int displayHeight = outMetrics.heightPixels;

        // Scales the cover image to full display width while keeping its aspect ratio. For
        // example, a 1200x628 cover on a 1080x1920 screen gives 1080/1200*628 = 565.2, cast to
        // 565.
        int imageHeight = (int) ((double) displayWidth / originalWidth * originalHeight);
        // Caps the media height at a quarter of the screen; in the example above 1920/4 = 480 is
        // smaller than 565, so the view is 1080x480.
        int finalHeight = Math.min(imageHeight, displayHeight / 4);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(displayWidth, finalHeight);
        nativeAdMedia.setLayoutParams(params);

// Set the Media view.
        nativeAdMedia.setNativeAd(nativeAd);

// Register the ad view for interaction.
        nativeAd.registerViewForInteraction(view);
    }

    /**
     * Opens link with any app that handles ACTION_VIEW. When offline it only shows a toast, and
     * failures to start the activity are logged and swallowed.
     */
    private void actionView(String link) {
        if (isConnectedToInternet()) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(link));
                startActivity(browserIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True as soon as any network reports CONNECTED. It returns false when the service is missing,
     * when there is no network info, or when the lookup throws.
     */
    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED)
                            return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Covers the screen with a loading layout as tall as the screen while an interstitial loads.
     * Each way the ad can end removes the overlay and then calls fcmNotificationProccessing, so
     * the push-message dialog opens only after the interstitial is gone.
     */
    private void setUpLoadingTimeAd() {
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);

        recyclerviewLayout = this.findViewById(R.id.layout_recyclerView);

        // Uses height from onCreate, which is why onCreate measures the screen before calling this
        // method.
        ViewGroup.LayoutParams layoutParams = adLoadingLayout.getLayoutParams();
        layoutParams.height = height;
        adLoadingLayout.setLayoutParams(layoutParams);

        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId("ca-app-pub-0000000000000000/1111111111");

        mInterstitialAdloading.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The content hidden behind the overlay is revealed here, whether the ad was
                // closed by the user or skipped through onAdLoaded.
                adLoadingLayout.setVisibility(View.GONE);
                findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
                findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
                recyclerviewLayout.setVisibility(View.VISIBLE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adLoadingLayout.setVisibility(View.GONE);
                // After a failed load the content is revealed only when a network is connected,
                // matching onCreate's offline layout, which keeps these views hidden.
                if (isConnectedToInternet()) {
                    findViewById(R.id.nativeAdContainer).setVisibility(View.VISIBLE);
                    findViewById(R.id.trMorerelative).setVisibility(View.VISIBLE);
                    recyclerviewLayout.setVisibility(View.VISIBLE);
                }
                fcmNotificationProccessing();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // onStop sets this field to null, so an ad that finishes loading after the
                    // activity has stopped is not shown; the screen then goes on as if it closed.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded())
                        mInterstitialAdloading.show();
                    else
                        onAdClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        // The request runs asynchronously; one of the listener callbacks above receives the
        // outcome.
        mInterstitialAdloading.loadAd(request);
    }


    /**
     * List for the exit dialog. onCreate sets it to an empty list, and onPostExecute points it at
     * launchDataListDialog once that list has entries. It stays empty when the download fails, so
     * onBackPressed then exits directly.
     */
    ArrayList<LaunchDataModel> final_data;
    RecyclerView recyclerViewCrossPromo;
    FirstScreenCrossPromoAdapter firstScreenCrossPromoAdapter;

    /**
     * An inner class, so it keeps a reference to the activity and can fill the activity's fields
     * and views when it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadCrossPromotionAd extends AsyncTask<Void, Void, ArrayList<LaunchDataModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LaunchDataModel> doInBackground(Void... voids) {
            // Runs off the main thread; returns the grid list, or null on any network or parse
            // failure.
            return loadDataFromJson();
        }

        @Override
        protected void onPostExecute(final ArrayList<LaunchDataModel> arrayList) {
            super.onPostExecute(arrayList);
            // A null or empty result leaves the grid with no adapter. final_data is then not
            // switched either, even if the dialog list got entries.
            if (arrayList != null && arrayList.size() > 0) {

                if (launchDataListDialog != null && launchDataListDialog.size() > 0) {
                    // Assigns the same list object, not a copy; later changes to
                    // launchDataListDialog show in final_data as well.
                    final_data = launchDataListDialog;
                }


                recyclerViewCrossPromo = findViewById(R.id.recycler_view_crosspromtion);
                // Three columns. The manager is set again after setAdapter inside the try; the
                // second call passes the same manager instance.
                GridLayoutManager layoutManager = new GridLayoutManager(CrossPromoMainActivity.this, 3);
                recyclerViewCrossPromo.setLayoutManager(layoutManager);
                firstScreenCrossPromoAdapter = new FirstScreenCrossPromoAdapter(CrossPromoMainActivity.this, arrayList);
                try {
                    recyclerViewCrossPromo.setAdapter(firstScreenCrossPromoAdapter);
                    recyclerViewCrossPromo.setLayoutManager(layoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recyclerViewCrossPromo.addOnItemTouchListener(
                        new RecyclerItemClickListener(CrossPromoMainActivity.this, new RecyclerItemClickListener.onItemClickListener() {
                            @Override
                            public void OnItem(View view, int position) {
                                // position indexes the list passed to the adapter, so a tap maps
                                // to that app's package and opens its store page through
                                // actionView.
                                String link = arrayList.get(position).getApp_pakage();
                                actionView("https://play.google.com/store/apps/details?id=" + link);
                            }
                        })
                );
            }
        }

        /**
         * Downloads the promo JSON with 10-second connect and read timeouts and joins its lines
         * with newlines. The raw text is saved to shared preferences under "jsonstring" before
         * parsing, so an unparseable response is still stored. Returns null if the connection,
         * read or parse fails.
         */
        private ArrayList<LaunchDataModel> loadDataFromJson() {

            ArrayList<LaunchDataModel> arrayList = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL("https://promo.example/mobilestores/cross_promo_videoapps/cross_promo_videoapps_firstscreen.json");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(10 * 1000);
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();

                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                String response = sb.toString();
                SharedPreferences.Editor edit = getSharedPreferences("string", MODE_PRIVATE).edit();
                edit.putString("jsonstring", response).apply();
                arrayList = fetchJsonData(response);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Disconnects whether or not the read succeeded.
                    urlConnection.disconnect();
                }
            }
            return arrayList;
        }

        /**
         * Parses two arrays: "item_array" fills the returned grid list and "item_array_dialog" is
         * appended to launchDataListDialog. Entries whose package equals this app's package are
         * skipped in both.
         */
        private ArrayList<LaunchDataModel> fetchJsonData(String response) {
            ArrayList<LaunchDataModel> arrayList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray_firstScreen = jsonObject.getJSONArray("item_array");
                    for (int i = 0; i < dataArray_firstScreen.length(); i++) {
                        LaunchDataModel dm = new LaunchDataModel();
                        dm.setApp_name(dataArray_firstScreen.getJSONObject(i).getString("app_name"));
                        dm.setApp_pakage(dataArray_firstScreen.getJSONObject(i).getString("app_package"));
                        dm.setIcon_url(dataArray_firstScreen.getJSONObject(i).getString("icon_url"));
                        // Filtering happens after the model is built, so a skipped entry still
                        // needs all three keys; a missing key throws and the method returns null.
                        if (!dataArray_firstScreen.getJSONObject(i).getString("app_package").equals(getPackageName()))
                            arrayList.add(dm);
                    }
                // Any failure from here on still returns null even though the grid list is
                // complete. Dialog entries added before the failure remain in
                // launchDataListDialog.
                JSONArray dataArray_dialog = jsonObject.getJSONArray("item_array_dialog");
                for (int i = 0; i < dataArray_dialog.length(); i++) {
                    LaunchDataModel dm = new LaunchDataModel();
                    dm.setApp_name(dataArray_dialog.getJSONObject(i).getString("app_name"));
                    dm.setApp_pakage(dataArray_dialog.getJSONObject(i).getString("app_package"));
                    dm.setIcon_url(dataArray_dialog.getJSONObject(i).getString("icon_url"));
                    if (!dataArray_dialog.getJSONObject(i).getString("app_package").equals(getPackageName()))
                        launchDataListDialog.add(dm);
                }
                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    AppInstalledReciever appInstalledReciever;

    String TAG = "com.evnonex.abc";


    String appPackageNameFromFCM = null;
    String appPackageUrlFromFCM = null;

    /**
     * Reads the push extras from the intent that started the activity. When both the package name
     * and banner URL are present, it opens the banner dialog and saves the package name in the
     * push preferences. Without both it only logs.
     */
    void fcmNotificationProccessing() {

        Intent intent = getIntent();

        if (intent != null) {

            // will get null values when app launched directly from launcher icon
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);

            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences preferences_FCM = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences_FCM.edit();
                edit.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                edit.apply();
            }
        }

        Log.d("onCreate", "appPackageUrlFromFCM: " + appPackageNameFromFCM);
    }

    void launchFCMDialog() {
        // A full-screen borderless dialog with a transparent background. The two setCancelable
        // calls leave it cancelable, so the back key closes it as well as the close icon.
        final Dialog dialog = new Dialog(CrossPromoMainActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        final ImageView ad_close = dialog.findViewById(R.id.ad_close);

        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        FrameLayout layout = dialog.findViewById(R.id.layoutContainer_dialog);
        layout.setVisibility(View.VISIBLE);
        ImageView adImage = layout.findViewById(R.id.image);
        // The banner is 90% of the screen width wide and a full screen width tall; for example,
        // width 1080 gives 1080 - 108 = 972 by 1080.
        adImage.getLayoutParams().width = width - width / 10;
        adImage.getLayoutParams().height = width;

        try {

            if (appPackageUrlFromFCM != null) {
                // The banner is loaded without reading or writing Picasso's memory cache. The
                // close icon is made visible whether the image loads or fails.
                Picasso.with(this)
                        .load(appPackageUrlFromFCM)
                        .resize(width - width / 10, width)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(adImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                ad_close.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                ad_close.setVisibility(View.VISIBLE);
                            }
                        });
            }


            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the store page for the pushed package through a market: URI, then
                    // closes the dialog before logging the click.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();

                    try {
                        // Capture and log click event using Firebase Analytics
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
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

    @Override
    public void onNewIntent(Intent intent) {

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // containsKey is checked first, so a bundle without "type" skips the toast.
            if (bundle.containsKey("type") && bundle.getString("type").equals("test type")) {
                Toast.makeText(this, bundle.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appPackageUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);

            Log.d("onNewIntent", "appPackageNameFromFCM: " + appPackageNameFromFCM);

            if (appPackageNameFromFCM != null && appPackageUrlFromFCM != null) {

                SharedPreferences preferences_FCM = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences_FCM.edit();
                edit.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                edit.apply();

                launchFCMDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the field makes a later onAdLoaded fall into its onAdClosed branch instead of
        // showing the ad over a stopped screen.
        mInterstitialAdloading = null;
        // Hides the overlay so the content does not return covered by the loading layout.
        adLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // appInstalledReciever is still unset when onCreate returned early for a non-root task,
            // and unregistering it then throws; the catch absorbs that.
            unregisterReceiver(appInstalledReciever);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    RecyclerView recyclerViewAdd;
    LinearLayoutManager managerAdd;
    MyAdapter myAdapter;

    @Override
    public void onBackPressed() {
        if (isConnectedToInternet()) {
            if (final_data.size() > 0) {

                exitConfirmDialog(final_data);
            } else
                super.onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Builds a full-screen exit dialog with a horizontal list of promoted apps and a confirm
     * button. The layout is set to full size both before and after setContentView, and the two
     * setCancelable calls leave it cancelable.
     */
    void exitConfirmDialog(final ArrayList<LaunchDataModel> data) {
        final Dialog dialog = new Dialog(this, R.style.AppTheme);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_confirm_dialog_layout_crosspromotion);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        recyclerViewAdd = dialog.findViewById(R.id.recycler);
        managerAdd = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myAdapter = new MyAdapter(this, data);
        recyclerViewAdd.setAdapter(myAdapter);
        recyclerViewAdd.setLayoutManager(managerAdd);

        Button yesButton = dialog.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Calls the activity's own onBackPressed from the superclass, skipping this
                // class's override, which would otherwise open the exit dialog again.
                CrossPromoMainActivity.super.onBackPressed();
            }
        });

        recyclerViewAdd.addOnItemTouchListener(
                new RecyclerItemClickListener(CrossPromoMainActivity.this, new RecyclerItemClickListener.onItemClickListener() {
                    @Override
                    public void OnItem(View view, int position) {
                        // position indexes the same data list passed to MyAdapter, so a tap opens
                        // that app's store page through actionView.
                        String link = data.get(position).getApp_pakage();
                        actionView("https://play.google.com/store/apps/details?id=" + link);
                    }
                })
        );
        dialog.show();
    }

    /**
     * Filled in fetchJsonData from the background thread and read in onPostExecute, which
     * AsyncTask runs after doInBackground has returned.
     */
    ArrayList<LaunchDataModel> launchDataListDialog = new ArrayList<>();

}
