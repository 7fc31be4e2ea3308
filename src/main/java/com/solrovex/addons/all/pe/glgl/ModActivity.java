/*
 * Shows one add-on item's details and lets the user download its files, switching between three
 * screen states chosen by the "next" and "done" intent extras. onCreate fills the header from the
 * passed Mod, then fetches the full page through RetrofitApi to fill the HTML text, screenshots
 * and one row per download, and loads native ads when the app allows ads. Tapping a row calls
 * install, which either leaves the screen when the file already exists or goes through
 * enablePermissions to start DownloadService. Progress broadcasts on "message_progress" update the
 * matching row through a receiver registered in onCreate and unregistered in onDestroy.
 */
package com.solrovex.addons.all.pe.glgl;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.solrovex.addons.all.pe.glgl.mod.Image;
import com.solrovex.addons.all.pe.glgl.mod.Mod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ModActivity extends AppCompatActivity {
    /**
     * Set only in enablePermissions, so it stays null until a download has been requested; the
     * progress receiver returns early while it is null.
     */
    private Mod mod;
    /**
     * The Mod passed in the "mod" extra; it feeds the header views and the page request, and is
     * forwarded unchanged when this screen relaunches itself.
     */
    private Mod item;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.item_type)
    TextView textType;

    @BindView(R.id.item_mc_version)
    TextView textMcVersion;

    @BindView(R.id.item_image)
    ImageView imageView;

    @BindView(R.id.item_downloads)
    TextView textDownloads;
    @BindView(R.id.item_rating_count)
    TextView textRating;
    @BindView(R.id.item_text)
    TextView textText;

    @BindView(R.id.item_title)
    TextView textTitle;

    @BindView(R.id.item_ref)
    TextView textRef;

    @BindView(R.id.layout_images)
    LinearLayout layoutImages;

    @BindView(R.id.layout_downloads)
    LinearLayout layoutDownloads;

    @BindView(R.id.button_next)
    Button next;

    @BindView(R.id.my_template)
    TemplateView templateView;
    @BindView(R.id.my_template_2)
    TemplateView templateView2;
    @BindView(R.id.my_template_done)
    TemplateView templateViewDone;
    @BindView(R.id.item_complete)
    TextView textComplete;
    @BindView(R.id.layout_top)
    LinearLayout layoutTop;

    /**
     * True between onResume and onPause; the receiver reads it to decide whether to show an
     * interstitial when a download reaches 100.
     */
    private boolean resume;

    private boolean mcInstalled = false;
    private String mc = "com.mojang.minecraftpe";

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts this screen without "next" or "done" extras, so it opens in its default state with
     * the Next button shown and the download list hidden.
     */
    public static void showActivity(Context context, Mod mod) {
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("mod", mod);
        context.startActivity(intent);
    }
    private SharedPreferences preferences;
    /**
     * Read from the "next" extra, default true; install forwards it when it relaunches this screen
     * in the done state.
     */
    boolean typeNext = true;
    /**
     * Read from the "done" extra, default false; when true the screen shows the completion layout
     * and lists only downloads already on disk.
     */
    private boolean done = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the interstitial loaded earlier, then starts loading the next one so a later
        // showInter call has an ad ready.
        App.getInstance().showInter();
        App.getInstance().loadInter();
        setContentView(R.layout.activity_mod);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        final  ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Opens a fresh copy of this screen for the same item with next=false, which brings up the
        // download list. CLEAR_TOP removes any copy of this screen that is already on the stack.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModActivity.this, ModActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("mod", item);
                intent.putExtra("next", false);
                startActivity(intent);
                App.getInstance().showInter();
            }
        });

        // Must run before the branch below and before the header setters, which all depend on item
        // and the two flags.
        item = (Mod) getIntent().getSerializableExtra("mod");
        typeNext = getIntent().getBooleanExtra("next", true);
        done = getIntent().getBooleanExtra("done", false);
        // Example: next=false and done=true hide the top block, the screenshots and the text, and
        // show the completion label, the downloads and, if ads are allowed, a banner.
        if(typeNext) {
            next.setVisibility(View.VISIBLE);
            layoutDownloads.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.GONE);

            if(!done) {
                layoutDownloads.setVisibility(View.VISIBLE);
            } else {
                textComplete.setVisibility(View.VISIBLE);
                layoutTop.setVisibility(View.GONE);
                layoutDownloads.setVisibility(View.VISIBLE);
                layoutImages.setVisibility(View.GONE);
                textText.setVisibility(View.GONE);
                if(App.getInstance().isShowAd()) {
                    AdView mAdView = findViewById(R.id.adView);
                    mAdView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                }
            }
        }

        // Throws NameNotFoundException when the package is not installed, leaving mcInstalled
        // false.
        try {
            getPackageManager().getPackageInfo(mc, 0);
            mcInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // item must be non-null here; a launch without a "mod" extra would fail on this line.
        actionBar.setTitle(item.getTitle());
        textTitle.setText(item.getTitle());
        textMcVersion.setText(item.getSupport());
        textType.setText(item.getCategory());
        imageLoader.displayImage(item.getImage(), imageView);
        textDownloads.setText(item.getRates());

        // Runs asynchronously; the header above is already visible while the full page loads.
        // Failures are ignored, so the text, images and download rows stay empty.
        App.getRetrofitApi().getPage(item).enqueue(new Callback<Mod>() {
                 @Override
                 public void onResponse(Call<Mod> call, Response<Mod> response) {
                     Mod mod = response.body();
                     // A response with no body, such as an error status, leaves the screen as it
                     // is.
                     if (mod == null) return;

                     textText.setText(Html.fromHtml(mod.getText()));

                     // Cleared before filling so that a repeated response does not duplicate the
                     // thumbnails.
                     layoutImages.removeAllViews();
                     for (Image image: mod.getImages()) {
                         ImageView imageItem = (ImageView) LayoutInflater.from(ModActivity.this).inflate(R.layout.item_image, layoutImages, false);
                         imageLoader.displayImage(image.getUrl(), imageItem);
                         layoutImages.addView(imageItem);
                     }


                     // The rows are added in the same order as mod.getDownloads(), so the receiver
                     // can find a row by its download index.
                     layoutDownloads.removeAllViews();

                     for (int i = 0; i < mod.getDownloads().size(); i++) {
                         com.solrovex.addons.all.pe.glgl.mod.Download item = mod.getDownloads().get(i);
                         View downloadItem = LayoutInflater.from(ModActivity.this).inflate(R.layout.item_download, layoutImages, false);

                         ProgressBar progressBar = downloadItem.findViewById(R.id.progress_bar);
                         TextView textView = downloadItem.findViewById(R.id.text_button_install);

                         TextView textAction = downloadItem.findViewById(R.id.item_action);
                         TextView textAdd = downloadItem.findViewById(R.id.text_add);

                         textView.setText(item.getTitle());
                         // A file already on disk marks the row as finished: the title is hidden,
                         // the bar is full and the label reads "DONE!" when ads are allowed, or
                         // "Back to Menu" when they are not.
                         File filePack = FileUtil.getFile(ModActivity.this, item.getFileName());
                         if (filePack.exists()) {
                             textView.setVisibility(View.GONE);
                             progressBar.setProgress(100);
                             if(!App.getInstance().isShowAd()) {
                                 textAction.setText("Back to Menu");
                             } else {
                                 textAction.setText("DONE!");
                             }
                         } else {
                             textAction.setText("DOWNLOAD");
                         }
                         // Copies the loop index into a final local so the click listener can
                         // capture it.
                         final int p = i;
                         downloadItem.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {

                                 install(mod, p);
                             }
                         });
                         // On the "done" screen only downloads already on disk are listed
                         if(done) {
                             if(filePack.exists()) layoutDownloads.addView(downloadItem);
                         } else {
                             layoutDownloads.addView(downloadItem);
                         }

                     }
                 }

                 @Override
                 public void onFailure(Call<Mod> call, Throwable t) {

                 }
             });





        // Outside the done state two native ads are requested, one per template view; in the done
        // state a single ad fills templateViewDone. Load failures are ignored and the views stay
        // empty.
        if(App.getInstance().isShowAd()) {
            if(!done) {
                templateView2.setVisibility(View.VISIBLE);
                templateView.setVisibility(View.VISIBLE);
                AdLoader adLoader = new AdLoader.Builder(ModActivity.this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                templateView.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);

                AdLoader adLoaderMenu = new AdLoader.Builder(ModActivity.this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                templateView2.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                adLoaderMenu.loadAd(new AdRequest.Builder().build());
            } else {
                templateViewDone.setVisibility(View.VISIBLE);
                AdLoader adLoaderMenu = new AdLoader.Builder(ModActivity.this, getResources().getString(R.string.nativ))
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                templateViewDone.setNativeAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoaderMenu.loadAd(adRequest);
            }


        } else {
            // With ads turned off, all three template views are hidden whatever the screen state.
            templateView2.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
            templateViewDone.setVisibility(View.GONE);
        }

        // Handles progress broadcasts for the download started from this screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Download download = (Download) intent.getSerializableExtra("item");
                // Skips broadcasts that arrive before enablePermissions has stored mod, or that
                // carry no item or id.
                if(download == null || download.getId() == null || mod  == null || mod.getDownloads() == null) return;
                for (int i = 0; i < mod.getDownloads().size(); i++) {
                    com.solrovex.addons.all.pe.glgl.mod.Download item = mod.getDownloads().get(i);
                    // Matches by checking whether the broadcast id contains the file name, then
                    // updates the child of layoutDownloads at the same index.
                    if (download.getId().contains(item.getFileName())) {
                        View downloadItem = layoutDownloads.getChildAt(i);
                        ProgressBar progressBar = downloadItem.findViewById(R.id.progress_bar);
                        TextView textView = downloadItem.findViewById(R.id.text_button_install);
                        progressBar.setProgress(download.getProgress());
                        TextView textAction = downloadItem.findViewById(R.id.item_action);
                        TextView textAdd = downloadItem.findViewById(R.id.text_add);
                        textAction.setText("LOADING (" + download.getProgress() + " %) ");

                        // At 100 the row switches to its finished look, and an interstitial is
                        // shown only while the activity is paused.
                        if (download.getProgress() == 100) {
                            if (!resume)
                                App.getInstance().showInter();
                            textView.setVisibility(View.GONE);

                            if(!App.getInstance().isShowAd()) {
                                textAction.setText("Back to Menu");
                            } else {
                                textAction.setText("DONE!");
                            }
                        }
                    }
                }
            }
        };

        // Paired with the unregisterReceiver call in onDestroy; the receiver field is non-null
        // from here on.
        registerReceiver(receiver, new IntentFilter("message_progress"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        resume = false;
    }

    /**
     * Unregisters the receiver before super.onDestroy so that no broadcast reaches views that are
     * being torn down.
     */
    @Override
    protected void onDestroy() {
        if(receiver != null)
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * p indexes mod.getDownloads(). When the file is missing, the request is handed to
     * enablePermissions, which starts the download once storage permissions are granted.
     */
    public void install(Mod mod, int p) {
        File file = FileUtil.getFile(this, mod.getDownloads().get(p).getFileName());
        // An existing file means the download is complete. With ads allowed, a screen already in
        // the done state shows an interstitial, and any other screen relaunches itself with
        // done=true. In both cases the current screen then finishes.
        if(file.exists()) {
            if(App.getInstance().isShowAd()) {
                if(done) {
                    App.getInstance().showInter();
                } else {
                    Intent intent = new Intent(this, ModActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("mod", item);
                    intent.putExtra("next", typeNext);
                    intent.putExtra("done", true);
                    startActivity(intent);
                }

                // Runs in both branches, so the done state calls showInter twice in a row.
                App.getInstance().showInter();
            }
            // Runs even when ads are off, so tapping a finished row simply closes this screen.
            finish();
        } else {

            enablePermissions(mod, p);
        }

    }


    /**
     * Filled by enablePermissions with each storage permission that is not yet granted.
     */
    private List<String> permissionList;
    /**
     * Download index stored so that onRequestPermissionsResult can retry the same row.
     */
    private int position;
    /**
     * Lets onRequestPermissionsResult recognize the answer to the request made in
     * enablePermissions.
     */
    private final int PERMISSION_REQUEST_CODE = 155;

    // METHOD FOR ASKING PERMISSION
    private boolean enablePermissions(Mod mod, int p) {
        this.mod = mod;
        position = p;
        // Stores mod and position before asking for permissions, because the result arrives later
        // in a separate callback.
        permissionList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int size = permissionList.size();

        String[] array = new String[size];

        for (int i = 0; i < permissionList.size(); i++) {
            array[i] = permissionList.get(i);
        }
        // Example: with read granted and write denied, size is 1, so a request for write alone is
        // made and false is returned. With both granted, size is 0 and the download starts at
        // once.
        if (size > 0) {

            ActivityCompat.requestPermissions(this, array, PERMISSION_REQUEST_CODE);
            return false;
        } else {

            // DownloadService receives the whole Mod plus the index of the file to fetch; progress
            // returns through the "message_progress" broadcast.
            Intent intent = new Intent(this, DownloadService.class);
            intent.putExtra("mod", mod);
            intent.putExtra("position", p);
            startService(intent);
            App.getInstance().showInter();

            return true;
        }
    }

    private BroadcastReceiver receiver;

    /**
     * Both permissions are checked again instead of reading grantResults, so the outcome reflects
     * the current state even when only one was requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                boolean hasPermissionRead = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                boolean hasPermissionWrite = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                // With both granted, the call repeats enablePermissions, which now finds nothing
                // missing and starts DownloadService for the stored row. A denial does nothing.
                if (hasPermissionRead && hasPermissionWrite) {
                    enablePermissions(mod, position);
                }
                return;


            }


        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The Up button shows an interstitial before closing the screen, unlike the system Back
     * button, which only calls super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            App.getInstance().showInter();
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
