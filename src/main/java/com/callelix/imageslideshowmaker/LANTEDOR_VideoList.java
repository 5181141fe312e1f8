/*
 * Lists the slideshow videos this app has saved, lets the user share or delete one from a popup
 * menu, and shows a banner ad. onCreate sets up a fullscreen window, the image loader, ad consent
 * followed by the banner, the toolbar views, a wake lock and the Share/Delete popup. Each onResume
 * rebuilds the list from a MediaStore query. openpopMenu stores the chosen row's path and position
 * in fields, and the popup's click listener later reads them to share the file or open the delete
 * dialog. Consent is remembered in a private preference, so the consent check runs at most until
 * it first succeeds.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantedor.adapter.LANTEDOR_CreatedGridViewAdapter;
import com.lantedor.model.LANTEDOR_CreatedGridviewItem;
import com.lantedor.popmenu.LANTEDOR_ActionItem;
import com.lantedor.popmenu.LANTEDOR_QuickAction;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LANTEDOR_VideoList extends Activity {

    ListView listView;
    private List<LANTEDOR_CreatedGridviewItem> mItems;
    private LANTEDOR_CreatedGridViewAdapter mAdapter;
    /**
     * Public and static, so it stays reachable outside this activity once initImageLoader has run.
     */
    public static ImageLoader imgLoader;
    private static final int Share = 1;
    private static final int Delete = 3;
    /**
     * Holds the last Display_Grid query result, replaced on every resume.
     */
    public static Cursor ecursor;
    /**
     * The Share/Delete popup, built once in onCreate and reused for every row.
     */
    LANTEDOR_QuickAction LANTEDORQuickAction;

    RelativeLayout layoutToolbar;
    /**
     * These three fields are written only by openpopMenu and read by the popup listener.
     */
    Uri videoUri;
    String videoPath;
    int videoPosition;
    TextView toolbarTitle;
    ImageView ivBtnBack, ivBtnNext;

    /**
     * Wake locks are reference-counted by default, so the acquire in onResume and the release in
     * onPause must stay paired one-to-one.
     */
    PowerManager.WakeLock wl;
    private ConsentSDK consentSDK;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lantedor_activity_myvideolist);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Configures the shared ImageLoader before onResume first builds the list adapter.
        initImageLoader();

        initConsentSDK(this);
        // Ask for ad consent only once, and only for users inside the EEA
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The flag is saved before the dialog is dismissed, so isConsentDone skips the
                    // check on later launches.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        // Must run before SetLayout, which resizes ivBtnBack and would fail on a null view.
        FindByID();

        mItems = new ArrayList<LANTEDOR_CreatedGridviewItem>();

        listView = findViewById(R.id.listViewMyCreation);
        layoutToolbar = findViewById(R.id.layoutToolbar);

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

        // Each action id (Share = 1, Delete = 3) is what onItemClick compares actionId against to
        // pick a branch.
        LANTEDOR_ActionItem ShareItem = new LANTEDOR_ActionItem(Share, "Share", getResources().getDrawable(R.drawable.trans));
        LANTEDOR_ActionItem deleteItem = new LANTEDOR_ActionItem(Delete, "Delete", getResources().getDrawable(R.drawable.trans));

        LANTEDORQuickAction = new LANTEDOR_QuickAction(this, LinearLayout.VERTICAL);
        LANTEDORQuickAction.addActionItem(ShareItem);
        LANTEDORQuickAction.addActionItem(deleteItem);

        LANTEDORQuickAction.setOnActionItemClickListener(new LANTEDOR_QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(LANTEDOR_QuickAction source, int pos, int actionId) {
                LANTEDORQuickAction.getActionItem(pos);

                if (actionId == Delete) {

                    // videoPath and videoPosition are whatever openpopMenu stored last, so the
                    // popup must be shown through openpopMenu for these to match the tapped row.
                    confirmDelete(videoPath, videoPosition);

                } else if (actionId == Share) {

                    File imageFileToShare = new File(videoPath);

                    // From Android M up, sharing goes through a content Uri built by FileProvider.
                    // Older versions pass a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The authority string must match a FileProvider declared for this app, or
                        // getUriForFile throws.
                        Uri photoURI = FileProvider.getUriForFile(LANTEDOR_VideoList.this, "com.callelix.imageslideshowmaker.provider", imageFileToShare);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(shareIntent, "Share video using"));

                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        Uri uri = Uri.fromFile(imageFileToShare);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(share, "Share image using"));
                    }

                }
            }
        });

        SetLayout();
    }


    /**
     * Stores the tapped row's details before showing the popup anchored on the given view. Any
     * exception while showing it is swallowed, so the menu simply does not appear.
     */
    public void openpopMenu(View view, Uri videoUri, String videoPath, int videoPosition) {
        try {
            this.videoUri = videoUri;
            this.videoPath = videoPath;
            this.videoPosition = videoPosition;

            LANTEDORQuickAction.show(view);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquired on every resume with no timeout; onPause releases it.
        wl.acquire();
        // Clearing first keeps rows from being added twice, since Display_Grid only appends.
        mItems.clear();
        Display_Grid();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wl.release();
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4, and the weak memory cache lets the garbage
        // collector reclaim bitmaps under pressure. Images fade in over 400 ms.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();

        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Appends a list item for every matching MediaStore video whose file still exists on disk,
     * then installs a fresh adapter on the ListView.
     */
    public void Display_Grid() {
        // Match only videos stored under the app's output folder
        String[] likePara = {"%" + getResources().getString(R.string.foldername) + "%"};

        String[] proj = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED};

        // The LIKE pattern has % on both sides, so a path containing the folder name anywhere
        // matches. Sorting by _ID descending lists the most recently inserted rows first.
        // managedQuery lets the activity manage the cursor's lifecycle.
        ecursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, "_data like ? ",
                likePara, MediaStore.Video.Media._ID + " DESC");

        ecursor.moveToFirst();

        if (ecursor.moveToFirst()) {

            do {

                // The id is read as a long, turned into a string by getVideoId and parsed back, so
                // the content Uri ends in the numeric row id.
                long id = Long.parseLong(getVideoId(ecursor));
                // For example, a row with _ID 57 becomes the external video content Uri followed
                // by /57.
                Uri thmbUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        "" + id);
                int nameColumn = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                int createdDateColumn = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                int durationColumn = ecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                String entryTitle = ecursor.getString(nameColumn);
                ecursor.getString(createdDateColumn);
                long listDuration = ecursor.getLong(durationColumn);
                Log.e("", "==Selected Data==" + entryTitle);

                // The file path comes from a second query on the row's own Uri rather than from
                // the DATA column already fetched here.
                File file = new File(getRealPathFromURI(getApplicationContext(), thmbUri));
                Log.e("", "File Exist Or not" + file.exists());

                // The shown date is the file's last-modified time, not the MediaStore date.
                Date createdDate = new Date(file.lastModified());

                // Rows whose file has been removed, including files deleted through confirmDelete,
                // are skipped here.
                if (file.exists()) {
                    Log.e("", "==Title==" + entryTitle);
                    Log.e("", "==uri==" + thmbUri.toString());
                    Log.e("", "==Original Path==" + getRealPathFromURI(getApplicationContext(), thmbUri));
                    mItems.add(new LANTEDOR_CreatedGridviewItem(listDuration, createdDate, entryTitle, thmbUri.toString(),
                            getRealPathFromURI(getApplicationContext(), thmbUri)));
                }

            } while (ecursor.moveToNext());

        }

        // A new adapter is built on each call and replaces the old one. confirmDelete removes rows
        // through this field.
        mAdapter = new LANTEDOR_CreatedGridViewAdapter(LANTEDOR_VideoList.this, mItems);
        listView.setAdapter(mAdapter);

    }

    private void FindByID() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Created Video");

        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setVisibility(View.GONE);
    }

    /**
     * Returns the _ID column as a decimal string. getColumnIndexOrThrow throws
     * IllegalArgumentException if the column is absent.
     */
    private String getVideoId(Cursor cursor) {
        String id = ""
                + cursor.getLong(cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        return id;
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * On a 720x1280 screen, the back button becomes 720*150/1080 = 100 by 1280*150/1920 = 100
     * pixels, and the toolbar spans all 720 pixels of width at 100 pixels high. Integer division
     * truncates any fraction.
     */
    void SetLayout() {

        // Sizes are scaled from a 1080x1920 reference layout
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backButtonParams.leftMargin = 0;
        ivBtnBack.setLayoutParams(backButtonParams);

        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        layoutToolbar.setLayoutParams(toolbarParams);

    }

    /**
     * Queries the Uri for its _data column and returns the first row's value. The finally block
     * closes the cursor on both the return path and the exception path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows a confirmation dialog. OK deletes the file at videopath and, only if the delete
     * succeeds, drops position pos from the adapter. The MediaStore row is left in place.
     */
    public void confirmDelete(final String videopath, int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lantedor_markcustom_delete);
        // Because the dialog cannot be cancelled, only the OK and Cancel buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        TextView textViewMsg = dialog.findViewById(R.id.textViewMsg);
        textViewMsg.setText("Are you sure want to delete this video?");

        ImageView okButton = dialog.findViewById(R.id.btn_ok);

        ImageView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the file is already gone or the delete fails, the list is left unchanged, but
                // the dialog is still dismissed.
                File fDelete = new File(videopath);
                if (fDelete.exists()) {
                    if (fDelete.delete()) {
                        mAdapter.remove(pos);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the consent helper with the privacy link and publisher id from string resources.
     * onCreate uses it only when consent has not been recorded yet.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    private void goToMain() {
        loadBanner();
    }

    /**
     * Stores isDone = true in the private consentpreff file. apply writes asynchronously.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install goes through the consent check if the other conditions
     * hold.
     */
    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Without one,
     * onCreate skips consent and loads the banner directly.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The ad request comes from ConsentSDK, so it reflects whatever consent state the SDK holds at
     * that moment.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
