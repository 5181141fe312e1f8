/*
 * Shows the images listed in LANTEDOR_Extend.Final_Selected_Image in a two-column draggable grid,
 * where the user can reorder or delete them and choose one of three framing modes (original,
 * square, fill), then exports them as numbered JPEG frames and opens LANTEDOR_MovieMakerActivity.
 * onResume and callBucketDisplay rebuild CheeseDynamicAdapter over that shared list and start
 * LANTEDOR_SaveImageAsync with the flag for the current mode. The Next button starts a
 * callback-driven chain, prepareImage then saveImage (directly or through saveImageBackground)
 * then nextFrame, handling one image at a time. The steps share the fields bitmap, idx, loopcount
 * and frameNumber. SaveExtraBitmap ends the chain, and ads and consent are set up from onCreate
 * through goToMain.
 */
package com.callelix.imageslideshowmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantedor.dynamicgrid.LANTEDOR_BaseDynamicGridAdapter;
import com.lantedor.dynamicgrid.LANTEDOR_DynamicGridView;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.utils.LANTEDOR_BitmapCompression;
import com.lantedor.utils.LANTEDOR_PreferenceManager;
import com.lantedor.utils.LANTEDOR_SaveImageAsync;
import com.lantedor.utils.LANTEDOR_Utils;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LANTEDOR_ArrangePhotosActivity extends Activity {

    /**
     * Request code checked in onActivityResult; a result is only applied when the request code is
     * 99 and the result code is RESULT_OK.
     */
    private static final int RESULT_FROM_MOVE_ACTIVITY = 99;
    private static final String TAG = LANTEDOR_ArrangePhotosActivity.class.getName();
    private LANTEDOR_DynamicGridView gridView;
    LinearLayout linearLayout;
    RelativeLayout layoutToolbar;
    ImageView ivBtnBack, ivBtnNext, ivBtnAdd, ivCancel, ivOk;
    TextView toolbarTitle;
    Typeface typeface;
    Context mContext;
    ProgressDialog pdProcess;
    /**
     * Read after each save task in callBucketDisplay to restore the grid selection; it stays at
     * its default of 0 unless something else assigns it.
     */
    int scrollPosition;
    /**
     * Set to this in onCreate; pxFromDp and getRealPathFromURI(Uri) go through it, so they only
     * work after onCreate has run.
     */
    public static Activity act;
    CheeseDynamicAdapter adapter;
    /**
     * 0 = original, 1 = square, 2 = fill. It picks the cell scale type, the flag passed to
     * LANTEDOR_SaveImageAsync, and whether export letterboxes (0), centre-crops (1) or saves the
     * sampled bitmap as is (2). Being static, it is shared by every instance, and onCreate resets
     * it to 2.
     */
    public static int mode;
    /**
     * Assigned the ImageLoader singleton in initImageLoader; CheeseDynamicAdapter keeps its own
     * reference to the same singleton.
     */
    public static ImageLoader imageLoader;
    LinearLayout popupLinear;
    Dialog dialogzoomnew;
    private PopupWindow popupWindow;

    AdView adView;
    /**
     * interstitialAd2 is checked on back press, and interstitialAd1 is checked after every
     * exported frame in nextFrame. All three are loaded by goToMain.
     */
    InterstitialAd interstitialAd, interstitialAd2, interstitialAd1;

    LinearLayout lnr_original, lnr_square, lnr_fill;
    ImageButton imgbtn_original, imgbtn_sqaure, imagbtn_fill;
    TextView tv_original, tv_scaled, tv_fill;
    Button btn_options;

    private ConsentSDK consentSDK;

    /**
     * Both are written by saveImage(Bitmap); callEditIntentpop reads _outputpath to find the file
     * it last wrote.
     */
    Uri mImageUri;
    String _outputpath = "";
    /**
     * Created at the end of onCreate, acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock wl;

    /**
     * With null, frames go to folderPath/tmp and the movie maker is launched at the end; with a
     * value, frames go to folderPath/<saveFolder> and no activity is started.
     */
    String saveFolder = null;
    /**
     * Root of the app's working folders: the external storage path plus the foldername string.
     * saveImage and SaveExtraBitmap rebuild it when it is null.
     */
    private static String folderPath;

    public static int oldPosition;
    public static int newPosition;

    /**
     * Moves the entry at oldPosition to newPosition and shifts everything between them by one place. For
     * example, with [A,B,C,D,E], old 3 and new 1 give [A,D,B,C,E]. Both indices must lie within
     * Final_Selected_Image.
     */
    void draggableRearrangeAdapter(int oldPosition, int newPosition) {

        if (oldPosition == newPosition) {
            // do nothing
        } else if (oldPosition > newPosition) {
            // task of moving Left
            ArrayList<String> moving = new ArrayList<String>();
            // The moving entry is held aside before the shift overwrites its slot, then written
            // back at newPosition.
            moving.add(LANTEDOR_Extend.Final_Selected_Image.get(oldPosition));
            // Moving left: each slot from oldPosition down to newPosition + 1 takes the value of its left
            // neighbour.
            while (oldPosition > newPosition) {
                LANTEDOR_Extend.Final_Selected_Image.set(oldPosition, LANTEDOR_Extend.Final_Selected_Image.get(oldPosition - 1));
                oldPosition--;
            }

            // After the loop oldPosition equals newPosition, so the held entry lands there.
            // Tracing [A,B,C,D,E] with old 3 and new 1: slot 3 takes C, slot 2 takes B, then slot
            // 1 takes D.
            LANTEDOR_Extend.Final_Selected_Image.set(newPosition, moving.get(0));

        } else {
            // task of moving Right
            ArrayList<String> moving = new ArrayList<String>();
            moving.add(LANTEDOR_Extend.Final_Selected_Image.get(oldPosition));
            // Moving right: each slot from oldPosition up to newPosition - 1 takes the value of its right
            // neighbour.
            while (oldPosition < newPosition) {
                LANTEDOR_Extend.Final_Selected_Image.set(oldPosition, LANTEDOR_Extend.Final_Selected_Image.get(oldPosition + 1));
                oldPosition++;
            }

            // Tracing [A,B,C,D,E] with old 1 and new 3: slot 1 takes C, slot 2 takes D, then slot
            // 3 takes B, giving [A,C,D,B,E].
            LANTEDOR_Extend.Final_Selected_Image.set(newPosition, moving.get(0));
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onResume acquires the lock once and this releases it once. A WakeLock is
        // reference-counted by default, so the two must stay paired.
        wl.release();
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lantedor_activity_albumarrage);

        // Keeps the display on while this window is visible, in addition to the wake lock taken in
        // onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;
        initConsentSDK(this);
        // The consent dialog is only checked when no earlier consent was stored, the network is
        // connected and the user is in the EEA. In the callback, setPref records it so later
        // launches skip the dialog, and then the ads load. checkConsent reports back later, so the
        // setup below runs before goToMain in that path.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
        // Must run before any cell binds or prepareImage runs; the first adapter is built in
        // onResume, which follows onCreate.
        initImageLoader();

        LANTEDOR_Utils.width = LANTEDOR_Utils.getScreenWidth();
        // Creates VideoMaker/temp under the external storage root. This is a different tree from
        // folderPath, which uses the foldername string.
        createFolderProject("temp");

        LANTEDOR_Utils2.width = getWindowManager().getDefaultDisplay().getWidth();
        // FindByID must come first: SetLayout sets layout params on layoutToolbar, ivBtnBack and
        // ivBtnNext, which FindByID looks up.
        FindByID();
        SetLayout();
        act = this;
        // Assigned here, before onResume builds and attaches the adapter to it.
        gridView = findViewById(R.id.dynamic_grid);
        folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        // Fill mode is the start state, matching the text colours set below.
        mode = 2;

        // listen for reorder events
        gridView.setOnDragListener(new LANTEDOR_DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));

                Log.e("", "size of array" + LANTEDOR_Extend.Final_Selected_Image.size());
                Log.e("", "Old Position " + oldPosition);
                Log.e("", "new Position " + newPosition);

                String temp_old = LANTEDOR_Extend.Final_Selected_Image.get(oldPosition);
                String temp_new = LANTEDOR_Extend.Final_Selected_Image.get(newPosition);
                LANTEDOR_Extend.Final_Selected_Image.set(oldPosition, temp_new);
                LANTEDOR_Extend.Final_Selected_Image.set(newPosition, temp_old);

                gridView.stopEditMode();


            }
        });

        // A long press puts the grid into edit mode on that cell so it can be dragged. Returning
        // true consumes the press, so no item click follows it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                gridView.startEditMode(position);
                return true;
            }
        });

        btn_options = findViewById(R.id.btn_options);
        btn_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        lnr_original = findViewById(R.id.lnr_original);
        lnr_square = findViewById(R.id.lnr_square);
        lnr_fill = findViewById(R.id.lnr_fill);

        imgbtn_original = findViewById(R.id.imgbtn_original);
        imgbtn_sqaure = findViewById(R.id.imgbtn_sqaure);
        imagbtn_fill = findViewById(R.id.imagbtn_fill);

        tv_fill = findViewById(R.id.tv_fill);
        tv_scaled = findViewById(R.id.tv_scaled);
        tv_original = findViewById(R.id.tv_original);

        // The darker colour marks the selected mode and the blue marks the others. Fill mode is
        // selected at start, as mode is set to 2.
        tv_original.setTextColor(Color.parseColor("#4eadfe"));
        tv_scaled.setTextColor(Color.parseColor("#4eadfe"));
        tv_fill.setTextColor(Color.parseColor("#555555"));

        // The original, square and fill choices are each wired twice, to the icon and to its row.
        // Each pair must set the same mode, scale type and save flag.
        imgbtn_original.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#555555"));
                tv_scaled.setTextColor(Color.parseColor("#4eadfe"));
                tv_fill.setTextColor(Color.parseColor("#4eadfe"));
                mode = 0;
                // setScaleType only stores the value. CheeseViewHolder.build applies it, so cells
                // already on screen change only when the grid redraws after
                // notifyDataSetInvalidated.
                adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The second argument is false only for original mode; square and fill both pass
                // true. The same pairing is used in callBucketDisplay and onResume.
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, false);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        imgbtn_sqaure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#4eadfe"));
                tv_scaled.setTextColor(Color.parseColor("#555555"));
                tv_fill.setTextColor(Color.parseColor("#4eadfe"));
                mode = 1;
                // CENTER_CROP fills the whole cell and trims whatever overflows, which matches the
                // square export made by scaleCenterCrop.
                adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        lnr_original.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#555555"));
                tv_scaled.setTextColor(Color.parseColor("#4eadfe"));
                tv_fill.setTextColor(Color.parseColor("#4eadfe"));
                mode = 0;
                adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, false);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        lnr_square.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#4eadfe"));
                tv_scaled.setTextColor(Color.parseColor("#555555"));
                tv_fill.setTextColor(Color.parseColor("#4eadfe"));
                mode = 1;
                adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        lnr_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#4eadfe"));
                tv_scaled.setTextColor(Color.parseColor("#4eadfe"));
                tv_fill.setTextColor(Color.parseColor("#555555"));
                mode = 2;
                // FIT_XY stretches the image to the cell on both axes without keeping its aspect
                // ratio, matching fill mode.
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        imagbtn_fill.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_original.setTextColor(Color.parseColor("#4eadfe"));
                tv_scaled.setTextColor(Color.parseColor("#4eadfe"));
                tv_fill.setTextColor(Color.parseColor("#555555"));
                mode = 2;
                adapter.setScaleType(ImageView.ScaleType.FIT_XY);
                LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
                saveimage.execute();
                saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                    @Override
                    public void onBitmapSaved() {
                        adapter.notifyDataSetInvalidated();
                    }
                });
            }
        });

        // The wake lock is created here, acquired in onResume and released in onPause.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while held; the tag string only
        // labels the lock.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");
    }

    /**
     * Converts density-independent pixels with the display density: 10 dp at density 2.0 gives 20
     * px. It relies on act being set.
     */
    public static float pxFromDp(final float dp) {
        return dp * act.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onBackPressed() {
        if(interstitialAd2 != null && interstitialAd2.isLoaded()) {
            interstitialAd2.setAdListener(new AdListener(){

                @Override
                public void onAdClosed() {
                    if (gridView.isEditMode()) {
                        gridView.stopEditMode();
                    }
                }

            });
            interstitialAd2.show();
        }else{

            if (gridView.isEditMode()) {
                gridView.stopEditMode();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Both the back and the add icons get onclickBack, so the add icon returns to the previous
     * screen as back does. createFromAsset throws if ebrima.ttf is not in the assets.
     */
    private void FindByID() {
        linearLayout = findViewById(R.id.layout);
        layoutToolbar = findViewById(R.id.layoutToolbar);
        typeface = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);

        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);

        ivBtnAdd = findViewById(R.id.ivBtnAdd);
        ivBtnAdd.setOnClickListener(onclickBack);
    }

    /**
     * Images are cached in memory and on disk and decoded as RGB_565 (2 bytes per pixel instead of
     * 4), and they fade in over 400 ms. WeakMemoryCache lets the garbage collector reclaim cached
     * bitmaps under memory pressure.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Rebuilds the adapter over the shared list (two columns) and restarts the save task for the
     * current mode. When that task finishes, the grid refreshes and scrolls to scrollPosition.
     */
    public void callBucketDisplay() {

        Log.e("", "===Size of Array " + LANTEDOR_Extend.Final_Selected_Image.size());
        Log.e("", "Original i value " + mode);


        // A new adapter replaces the old one on each call; 2 is the column count. It wraps the
        // same shared list, so later changes to that list show after a refresh.
        adapter = new CheeseDynamicAdapter(LANTEDOR_ArrangePhotosActivity.this, LANTEDOR_Extend.Final_Selected_Image, 2);
        gridView.setAdapter(adapter);

        // Any mode other than 0, 1 or 2 keeps the adapter's default FIT_XY and starts no save
        // task.
        if (mode == 0) {

            adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, false);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                    gridView.setSelection(scrollPosition);
                }
            });

        } else if (mode == 1) {
            adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                    gridView.setSelection(scrollPosition);
                }

            });
        } else if (mode == 2) {
            adapter.setScaleType(ImageView.ScaleType.FIT_XY);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                    gridView.setSelection(scrollPosition);
                }
            });
        }
    }

    /**
     * Grid adapter over the shared list of image URI strings. Each cell loads its image from the
     * resolved file path through ImageLoader and has a remove and an edit button. The scale type
     * applies to cells as they are bound, and the rest of the class is bitmap and content-URI
     * helpers.
     */
    public class CheeseDynamicAdapter extends LANTEDOR_BaseDynamicGridAdapter {
        private DisplayImageOptions options;
        /**
         * Shadows the activity's static imageLoader but holds the same singleton from getInstance.
         */
        public ImageLoader imageLoader = ImageLoader.getInstance();
        Context mContext;
        /**
         * Source bitmap for bitmapResize, which needs it to be non-null.
         */
        Bitmap bitmapzoom = null;

        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        /**
         * Shadows the activity's static folderPath and is computed the same way from the
         * foldername string.
         */
        private String folderPath = null;

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
            super(context, items, columnCount);

            this.mContext = context;
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + mContext.getString(R.string.foldername);

            // EXACTLY_STRETCHED scales the decoded image to the exact target size,
            // considerExifParams applies the EXIF orientation, and R.drawable.trans shows while
            // loading.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .showImageOnLoading(R.drawable.trans)
                    .build();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final CheeseViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.lantedor_edit_item_grid, null);
                holder = new CheeseViewHolder(convertView);
                // The cell is about 500/1080 of the screen width minus 3 and 500/1920 of the
                // height, with integer division done after multiplying. A 1080x1920 screen gives
                // 497x500, and 720x1280 gives 330x333.
                LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(LANTEDOR_ArrangePhotosActivity.this.getResources().getDisplayMetrics().widthPixels * 500 / 1080 - 3, LANTEDOR_ArrangePhotosActivity.this.getResources().getDisplayMetrics().heightPixels * 500 / 1920);
                layout_Params.gravity = Gravity.CENTER;
                layout_Params.setMargins(2, 2, 2, 2);
                holder.relativeLayout.setLayoutParams(layout_Params);

                // The remove icon is 70/1080 of the width by 70/1920 of the height, which is 70x70
                // on a 1080x1920 screen, and it is pinned to the cell's top-right corner.
                RelativeLayout.LayoutParams layout_ParamsRemove = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * 70 / 1080, mContext.getResources().getDisplayMetrics().heightPixels * 70 / 1920);
                layout_ParamsRemove.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout_ParamsRemove.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                holder.img_remove.setLayoutParams(layout_ParamsRemove);

                // Sizes are set only when a view is first inflated. The holder kept in the tag
                // lets recycled views skip the lookups and the layout-params work.
                convertView.setTag(holder);
            } else {
                holder = (CheeseViewHolder) convertView.getTag();
            }
            // build runs on every bind, so a recycled view gets this position's image and
            // listeners tied to this position.
            holder.build(getItem(position).toString(), position);

            return convertView;
        }


        private class CheeseViewHolder {
            RelativeLayout relativeLayout;
            private ImageView image;
            ImageView img_remove;
            ImageView img_edit;

            private CheeseViewHolder(View view) {
                relativeLayout = view.findViewById(R.id.relative);
                this.image = view.findViewById(R.id.item_img);
                img_remove = view.findViewById(R.id.img_remove);
                img_edit = view.findViewById(R.id.img_edit);
            }

            void build(String url, final int position) {
                image.setScaleType(scaleType);

                Uri imageUri = Uri.parse("file://" + getRealPathFromURI(mContext, Uri.parse(url)));
                imageLoader.displayImage(imageUri.toString(), image, options);
                // position is captured at bind time; popup asks for confirmation before removing
                // that index from the shared list.
                img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("", "Remove");
                        popup(position);

                    }
                });

                // Casts mContext to this activity, so the adapter must be built with the activity
                // as its context, as callBucketDisplay and onResume do.
                img_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LANTEDOR_ArrangePhotosActivity) mContext).callEditIntent(position);
                    }
                });

            }
        }

        /**
         * Finds the bounding box of every pixel with alpha above 0 and crops to it, reading each
         * pixel once with getPixel. For a 10x10 bitmap whose only visible pixels are (2,3) and
         * (5,7), the box runs x 2..5 and y 3..7, giving a 4x5 crop at (2,3).
         */
        public Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
            int minX = sourceBitmap.getWidth();
            int minY = sourceBitmap.getHeight();
            int maxX = -1;
            int maxY = -1;
            for (int y = 0; y < sourceBitmap.getHeight(); y++) {
                for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                    // Alpha is the top byte of the ARGB int. The & 255 drops the sign bits that >>
                    // copies in when the colour is negative.
                    int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                    if (alpha > 0)   // pixel is not 100% transparent
                    {
                        if (x < minX)
                            minX = x;
                        if (x > maxX)
                            maxX = x;
                        if (y < minY)
                            minY = y;
                        if (y > maxY)
                            maxY = y;
                    }
                }
            }
            // If no pixel had alpha above 0, maxX and maxY stay at -1, below their minimums, so
            // null is returned.
            if ((maxX < minX) || (maxY < minY))
                return null; // Bitmap is entirely transparent

            // crop bitmap to non-transparent area and return:
            return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        }

        /**
         * Scales bitmapzoom so its longer side is 650, keeping the aspect ratio with integer
         * division; smaller images are enlarged. A 1300x650 image gives 650x325, a 650x1300 image
         * gives 325x650, and 100x50 gives 650x325.
         */
        public Bitmap bitmapResize() {

            int bitmapWidth = bitmapzoom.getWidth();
            int bitmapHeight = bitmapzoom.getHeight();
            int width = 0;
            int height = 0;
            int Max = 650;
            int Min = 650;
            if (bitmapWidth >= bitmapHeight) {
                height = (bitmapHeight * Max) / bitmapWidth;
                if (height > Min) {
                    width = (Max * Min) / height;
                    height = Max;
                } else {
                    width = Max;
                }
            } else {
                width = (bitmapWidth * Min) / bitmapHeight;
                if (width > Max) {

                    int per_height = (Min * Max) / width;
                    width = Max;
                    height = per_height;
                } else {
                    height = Min;
                }
            }
            return Bitmap.createScaledBitmap(bitmapzoom, width, height, true);
        }

        public Uri getLocalBitmapUri(Bitmap bmp) {
            Uri bmpUri = null;
            try {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmpUri;
        }

        /**
         * applyDimension multiplies by the display density, and the cast truncates: 8 dp at
         * density 3.0 gives 24, and 5 dp at 1.5 gives 7.
         */
        private int dp2px(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        }

        /**
         * Only existing paths are deleted; whether delete succeeded is not reported.
         */
        protected void deleteImage(String path) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Reads the DATA column for the URI and returns null when the query has no row. A null
         * cursor from the resolver would throw at moveToFirst.
         */
        public String getRealPathFromURI(Uri contentUri) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mContext.getContentResolver().query(contentUri, proj, null, null, null);
            String res = null;
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            cursor.close();
            return res;
        }

        /**
         * Returns null when the URI cannot be opened or decodeStream cannot decode the data;
         * errors are printed, not thrown.
         */
        public Bitmap decodeUriToBitmap(Context context, Uri uri) {
            Bitmap bitmap = null;
            try {
                InputStream image_stream;
                try {
                    image_stream = context.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(image_stream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Used by build for every cell. With no matching row, moveToFirst returns false and
         * getString throws instead of returning null; the finally block still closes the cursor.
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
    }

    /**
     * Loads the image at idx and re-decodes it from its file path, sized to about the screen
     * width. The result is placed in the bitmap field and handed to the save step for the current
     * mode. idx must be a valid index into Final_Selected_Image.
     */
    private void prepareImage(final int idx) {
        Log.e("", "====prepare image ===Size" + LANTEDOR_Extend.Final_Selected_Image.size());
        String url = LANTEDOR_Extend.Final_Selected_Image.get(idx);
        // loadImage works asynchronously, so the export continues only from these callbacks, and
        // each step of the chain waits for the previous image.
        imageLoader.loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("", "==== image  1 ==");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("", "=== image 2 ==");
                // As when the letterbox step has no bitmap, this image is left out and the loop goes
                // on.
                nextFrame();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Log.e("", "===  image  3==");
                Log.e("Path =====(((=", imageUri + view);
                int IMAGE_WIDTH = LANTEDOR_Utils.getScreenWidth();

                // Calculate inSampleSize
                String path = getRealPathFromURI(Uri.parse(imageUri));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
                // outHeight. The bitmap handed over by the loader is dropped here, and the real
                // decode happens two lines below.
                bitmap = BitmapFactory.decodeFile(path, options);
                options.inSampleSize = LANTEDOR_BitmapCompression.calculateInSampleSize(options, IMAGE_WIDTH, IMAGE_WIDTH);
                options.inJustDecodeBounds = false;
                // The file is decoded at the sample size chosen for the screen width. For example,
                // a factor of 4 turns a 4000x3000 photo into about 1000x750 pixels.
                bitmap = BitmapFactory.decodeFile(path, options);
                bitmap = LANTEDOR_BitmapCompression.adjustImageOrientation(new File(path), bitmap);

                // In square mode (mode == 1), the bitmap is centre-cropped to a square whose side is
                // the screen width before it is saved.
                if (mode == 1) {
                    Log.e("", "=== Size " + mode);
                    bitmap = LANTEDOR_BitmapCompression.scaleCenterCrop(bitmap, IMAGE_WIDTH, IMAGE_WIDTH);
                }

                // The shared field is the hand-off to saveImage and saveImageBackground, so only
                // one image can be in flight; the chain's strict sequence keeps it from being
                // overwritten early.
                LANTEDOR_ArrangePhotosActivity.this.bitmap = bitmap;

                // Original mode letterboxes on a background thread before saving. Square and fill
                // save on the calling thread: square saves the centre crop, and fill saves the
                // sampled bitmap unchanged.
                if (mode == 0) {
                    new saveImageBackground().execute();
                } else if (mode == 1) {
                    saveImage();
                } else if (mode == 2) {
                    saveImage();
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }

        });
    }


    /**
     * Current export bitmap, written by prepareImage and saveImageBackground and read by both
     * saveImage and SaveExtraBitmap. SaveExtraBitmap recycles it at the end of a run.
     */
    Bitmap bitmap = null;

    /**
     * Writes the bitmap as a JPEG at quality 70 to folderPath/edittmpzoom/crop_<millis>.jpg,
     * creating the folder if needed. _outputpath and mImageUri are set before the write, so they
     * name the file even if the write then fails.
     */
    private void saveImage(Bitmap bitmap) {
        try {
            File cropDirectory = new File(folderPath, "/edittmpzoom");

            if (!cropDirectory.exists()) {
                cropDirectory.mkdirs();
            }
            _outputpath = cropDirectory.getAbsolutePath() + "/crop_"
                    + System.currentTimeMillis() + ".jpg";

            File outputFile = new File(_outputpath);

            mImageUri = Uri.parse("file://" + outputFile.getPath());

            FileOutputStream output = new FileOutputStream(outputFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
            output.flush();
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The next frame index to write. onclickNext resets it to 1, so N images produce frame_00001
     * to frame_0000N, and SaveExtraBitmap then adds frame_00000.
     */
    int frameNumber = 1;

    /**
     * Writes the current bitmap as frame_NNNNN.jpg, numbered by frameNumber, into folderPath/tmp, or into
     * folderPath/saveFolder when saveFolder is set. It then advances the export loop.
     */
    private void saveImage() {
        // folderPath is normally set in onCreate; because it is static, this rebuilds it if it was
        // never set.
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
        }

        File frameDirectory;
        if (saveFolder == null) {
            frameDirectory = new File(folderPath + "/tmp");
        } else {
            frameDirectory = new File(folderPath + "/" + saveFolder);
        }

        if (!frameDirectory.exists()) {
            frameDirectory.mkdirs();
        }
        // Locale.US keeps the five-digit, zero-padded number in ASCII digits whatever the device
        // locale. For example, frameNumber 1 gives frame_00001.jpg and frameNumber 12 gives frame_00012.jpg.
        File f = new File(frameDirectory, "frame_" + (String.format(Locale.US, "%05d", frameNumber)) + ".jpg");

        Log.e("", "File name ====>>" + f);
        // frameNumber is incremented even when the write fails, so frame numbers stay aligned with idx.
        frameNumber++;
        // try-with-resources closes the stream. If bitmap is null because a decode failed,
        // compress throws, the exception is caught, and the loop still moves on.
        try (FileOutputStream outputStream = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called directly, so in square and fill mode the next prepareImage starts from inside
        // this call.
        nextFrame();
    }

    /**
     * loopcount is set by onclickNext to the list size. idx is the index of the image being
     * exported, and it also drives the progress value.
     */
    int loopcount = 0;
    int idx = 0;


    /**
     * Closes the export. It decodes tmp/frame_00001.jpg and writes it again as frame_00000.jpg, so
     * the sequence starts with a copy of the first frame. It then dismisses the progress dialog,
     * frees the bitmap and caches, and opens the movie maker when saveFolder is null. The source
     * path always uses tmp, whatever saveFolder holds.
     */
    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Void... params) {
            try {
                if (folderPath == null) {
                    folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.foldername);
                }
                File frameDirectory;
                if (saveFolder == null) {
                    frameDirectory = new File(folderPath + "/tmp");
                } else {
                    frameDirectory = new File(folderPath + "/" + saveFolder);
                }
                if (!frameDirectory.exists()) {
                    frameDirectory.mkdirs();
                }
                // %05d of 0 gives frame_00000.jpg, which sorts ahead of frame_00001.jpg.
                File f = new File(frameDirectory, "frame_" + (String.format(Locale.US, "%05d", 0)) + ".jpg");

                try (FileOutputStream outputStream = new FileOutputStream(f)) {

                    // decodeFile returns null if the file is missing. compress then throws, the
                    // inner catch prints it, and FileOutputStream has already created f as an
                    // empty file.
                    bitmap = BitmapFactory.decodeFile(folderPath + "/tmp" + "/frame_00001.jpg");
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    outputStream.flush();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // true is returned even when the inner write failed; only exceptions from the
                // directory set-up reach the outer catch and give false.
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            idx = 0;
            if (pdProcess != null && pdProcess.isShowing()) {
                pdProcess.dismiss();
            }
            try {
                // recycle frees the pixel memory, so the field must not be drawn again until
                // prepareImage replaces it on the next run; any error is ignored.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            } catch (Exception e) {
            }

            if (imageLoader != null) {
                // Clearing both caches makes the grid reload from the files the next time it
                // binds.
                imageLoader.clearDiskCache();
                imageLoader.clearMemoryCache();

            }

            if (saveFolder != null) {
                Log.e("", "===foldername Activity");
            } else {
                Log.e("", "===Video Maker");
                // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing
                // LANTEDOR_MovieMakerActivity in the task are finished and that instance is
                // reused. This activity itself is not finished here.
                Intent intent = new Intent(LANTEDOR_ArrangePhotosActivity.this, LANTEDOR_MovieMakerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * This is one step of the frame export loop: prepareImage(idx) leads to a save, which calls
     * nextFrame(), which calls prepareImage(idx + 1). When idx reaches loopcount, SaveExtraBitmap
     * finishes the job. If interstitialAd1 is loaded, the ad is shown and the loop only continues
     * once the ad is closed.
     */
    void nextFrame() {
        if(interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Progress is computed before idx is incremented. With loopcount 4, the steps
                    // report 0, 25, 50 and 75, and the dialog is dismissed without reaching 100.
                    // pdProcess and a non-zero loopcount come from onclickNext.
                    pdProcess.setProgress((idx * 100) / loopcount);

                    idx++;

                    // After the last image (idx == loopcount), SaveExtraBitmap runs once instead
                    // of another prepareImage.
                    if (idx < loopcount) {
                        prepareImage(idx);
                    } else {
                        new SaveExtraBitmap().execute();
                    }
                }
            });
            interstitialAd1.show();
        }else{
            pdProcess.setProgress((idx * 100) / loopcount);

            idx++;

            if (idx < loopcount) {
                prepareImage(idx);
            } else {
                new SaveExtraBitmap().execute();
            }
        }
    }

    /**
     * Shared by the back and add icons; it goes through onBackPressed, so the ad and edit-mode
     * handling apply.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fewer than two images stops the export with a toast: 0 and 1 take separate branches
            // with the same message. That check also keeps loopcount from being 0 in the progress
            // division in nextFrame.
            loopcount = LANTEDOR_Extend.Final_Selected_Image.size();
            if (loopcount == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ..", Toast.LENGTH_SHORT).show();
            } else {
                if (loopcount == 1) {
                    Toast.makeText(mContext, "Select At Least 2 Images..", Toast.LENGTH_SHORT).show();
                } else {
                    // idx and frameNumber are reset on every run, so frame numbering restarts at
                    // frame_00001 and the loop begins at the first image.
                    idx = 0;
                    pdProcess = new ProgressDialog(mContext);
                    pdProcess.setMax(100);
                    pdProcess.setProgress(0);
                    pdProcess.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // The dialog cannot be cancelled, so it stays up until SaveExtraBitmap
                    // dismisses it, while the chain moves through every image.
                    pdProcess.setCancelable(false);
                    pdProcess.show();

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    Window window = pdProcess.getWindow();
                    params.copyFrom(window.getAttributes());

                    // The dialog window is resized after show(), to 120 dp high and centred, with
                    // its other attributes copied from the current window.
                    params.height = LANTEDOR_Utils.dpToPx(120);
                    params.gravity = Gravity.CENTER;
                    window.setAttributes(params);
                    frameNumber = 1;
                    prepareImage(idx);
                }
            }
        }
    };

    /**
     * mkdirs also creates any missing parent folders. Its result is not checked, so a failure here
     * goes unnoticed.
     */
    void createFolderProject(String foldername) {
        String PathOfSdCard = Environment.getExternalStorageDirectory().getPath();
        File folder = new File(PathOfSdCard + "/VideoMaker" + "/" + foldername);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Log.e("", "=== OK === ");
            if (requestCode == RESULT_FROM_MOVE_ACTIVITY) {
                Log.e("", "====Call");
                for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
                    Log.e("", "==Above==" + LANTEDOR_Extend.Final_Selected_Image.get(i));
                }
                Log.e("", "File Path=======AAAAA" + getImageContentUri(mContext, new File(LANTEDOR_Extend.Temp_URL)));
                LANTEDOR_Extend.Final_Selected_Image.set(LANTEDOR_Extend.Temp_Position, getImageContentUri(mContext, new File(LANTEDOR_Extend.Temp_URL)).toString());
                scanFile(LANTEDOR_Extend.Temp_URL);
                for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
                    Log.e("", "==Below==" + LANTEDOR_Extend.Final_Selected_Image.get(i));
                }


                callBucketDisplay();
            }
        }
    }




    /**
     * The wake lock is acquired on every resume and released in onPause. The adapter is rebuilt
     * so that edits made while paused, or on another screen, show up in the grid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        wl.acquire();
        Log.e("", "=== OK call=== ");
        for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
            Log.e("", "Value of url on Resume " + LANTEDOR_Extend.Final_Selected_Image.get(i));
        }
        adapter = new CheeseDynamicAdapter(LANTEDOR_ArrangePhotosActivity.this, LANTEDOR_Extend.Final_Selected_Image, 2);
        // FIT_XY is replaced below for modes 0 and 1 and kept for mode 2.
        adapter.setScaleType(ImageView.ScaleType.FIT_XY);
        gridView.setAdapter(adapter);

        // The mode chosen before pausing decides the cell scale type and the flag passed to
        // the save task.
        if (mode == 0) {
            adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, false);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });

        } else if (mode == 1) {
            adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }

            });

        } else if (mode == 2) {
            adapter.setScaleType(ImageView.ScaleType.FIT_XY);
            LANTEDOR_SaveImageAsync saveimage = new LANTEDOR_SaveImageAsync(LANTEDOR_ArrangePhotosActivity.this, true);
            saveimage.execute();
            saveimage.onUpdateListener(new LANTEDOR_SaveImageAsync.onUpdateAdapter() {
                @Override
                public void onBitmapSaved() {
                    adapter.notifyDataSetInvalidated();
                }
            });
        }
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // MediaColumns._ID names the same _id column that was requested through
            // Images.Media._ID.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private void scanMedia(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
        sendBroadcast(scanFileIntent);
        Log.e("", "Scan File Path" + path);
    }

    /**
     * The scan runs asynchronously, and a null MIME-type array lets the scanner infer the type
     * from the file extension. The callback only logs the result.
     */
    private void scanFile(String path) {

        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    /**
     * Same lookup as the adapter's one-argument overload but through act's resolver. prepareImage
     * passes it the URI the loader reports, which is the list entry, and it returns null when
     * there is no row.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = act.getContentResolver().query(contentUri, proj, null, null, null);
        String res = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * Logs every entry of LANTEDOR_Extend.Final_POS.
     */
    public void display_Array() {
        for (int i = 0; i < LANTEDOR_Extend.Final_POS.size(); i++) {
            Log.e("", "after POS" + LANTEDOR_Extend.Final_POS.get(i));
        }
    }

    /**
     * Logs every entry of the shared image list.
     */
    public void display_Array2() {
        for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
            Log.e("", "before path" + LANTEDOR_Extend.Final_Selected_Image.get(i));
        }
    }

    /**
     * On OK, the entry at the position captured when the cell was bound is removed,
     * LANTEDOR_Utils.count is decremented, and the grid is rebuilt. The rebuild rebinds every cell
     * with fresh positions, so later removals use current indices. Cancel only closes the dialog.
     */
    protected void popup(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are You Sure Want To Delete?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LANTEDOR_Extend.Final_Selected_Image.remove(position);
                LANTEDOR_Utils.count--;
                ((LANTEDOR_ArrangePhotosActivity) mContext).callBucketDisplay();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void SetLayout() {
        // The toolbar is full width and 150/1920 of the screen height (1080x150 on a 1080x1920
        // screen). The back icon is 150x150 on the left, and next is 100x55 on the right with a 32
        // px margin.
        LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        layoutToolbar.setLayoutParams(layout_Params);

        RelativeLayout.LayoutParams layout_ParamsBack = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        layout_ParamsBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_ParamsBack.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_ParamsBack.leftMargin = 0;
        ivBtnBack.setLayoutParams(layout_ParamsBack);

        RelativeLayout.LayoutParams layout_ParamsDone = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 55 / 1920);
        layout_ParamsDone.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_ParamsDone.rightMargin = 32;
        layout_ParamsDone.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnNext.setLayoutParams(layout_ParamsDone);
    }

    void SetPopupLayout() {
        // popupLinear, ivCancel and ivOk are all dereferenced, so they must be assigned before
        // this is called. On a 1080x1920 screen the panel is 800x300 and each button is 180x90.
        LinearLayout.LayoutParams layout_Params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 800 / 1080, getResources().getDisplayMetrics().heightPixels * 300 / 1920);
        layout_Params.gravity = Gravity.CENTER;
        popupLinear.setLayoutParams(layout_Params);

        RelativeLayout.LayoutParams layout_ParamsCancel = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 180 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        layout_ParamsCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout_ParamsCancel.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivCancel.setLayoutParams(layout_ParamsCancel);
        layout_ParamsCancel.rightMargin = 50;

        RelativeLayout.LayoutParams layout_ParamsOK = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 180 / 1080, getResources().getDisplayMetrics().heightPixels * 90 / 1920);
        layout_ParamsOK.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_ParamsOK.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivOk.setLayoutParams(layout_ParamsOK);
        layout_ParamsOK.leftMargin = 50;
    }

    /**
     * Letterboxes the current bitmap onto a fixed 640x640 canvas filled with the chosen background
     * colour. The image is scaled so its longer side becomes 640, then centred on the shorter
     * axis. This task is only used in "original" mode (mode == 0).
     */
    class saveImageBackground extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            Paint paint = new Paint();

            Log.e("", "=====Get Color " + LANTEDOR_PreferenceManager.getBackgroundColor());
            // Every listed colour is passed through unchanged except #00FF00, which is drawn as
            // #008000; any other stored value is used as is.
            if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#000000")) {
                paint.setColor(Color.parseColor("#000000"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#FFFFFF")) {
                paint.setColor(Color.parseColor("#FFFFFF"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#0000FF")) {
                paint.setColor(Color.parseColor("#0000FF"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#FF0000")) {
                paint.setColor(Color.parseColor("#ff0000"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#00FF00")) {
                paint.setColor(Color.parseColor("#008000"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#800080")) {
                paint.setColor(Color.parseColor("#800080"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) {
                paint.setColor(Color.parseColor("#ffa500"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) {
                paint.setColor(Color.parseColor("#ffff00"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) {
                paint.setColor(Color.parseColor("#FF69B4"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) {
                paint.setColor(Color.parseColor("#EE82EE"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) {
                paint.setColor(Color.parseColor("#FA8072"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                paint.setColor(Color.parseColor("#F0E68C"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) {
                paint.setColor(Color.parseColor("#9ACD32"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) {
                paint.setColor(Color.parseColor("#20B2AA"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
                paint.setColor(Color.parseColor("#F0E68C"));
            } else if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) {
                paint.setColor(Color.parseColor("#8B4513"));
            } else {
                paint.setColor(LANTEDOR_PreferenceManager.getBackgroundColor());
            }

            int imgwidth = bitmap.getWidth();
            int imgheight = bitmap.getHeight();
            int x = 0;
            int y = 0;
            int deviceWidth = LANTEDOR_Utils.getScreenWidth();
            int deviceHeight = LANTEDOR_Utils.getScreenHeight();
            int fixedWidth = 640, fixedHeight = 640;
            int newWidth = 0, newHeight = 0;
            Log.e("", "");
            Log.e("", "width" + imgwidth);
            Log.e("", "width" + imgheight);


            // The longer side becomes 640 and the other side is centred. 1280x720 gives 640x360 at
            // y = (640 - 360) / 2 = 140, and 720x1280 gives 360x640 at x = 140. A square image
            // takes the else branch and fills the whole canvas.
            if (imgwidth > imgheight) {
                Log.e("", "case1");
                newHeight = (fixedHeight * imgheight) / imgwidth;
                newWidth = fixedWidth;
                x = 0;
                y = (fixedHeight - newHeight) / 2;
                Log.e("", "imgheight" + imgheight);
                Log.e("", "imgwidth" + imgwidth);
                Log.e("", "device width" + deviceWidth);
                Log.e("", "final height" + newHeight);
                Log.e("", "new Width" + newWidth);
            } else {
                Log.e("", "case2");
                newWidth = (fixedWidth * imgwidth) / imgheight;
                newHeight = fixedHeight;
                y = 0;
                x = (fixedWidth - newWidth) / 2;
                Log.e("", "X POS" + x);
                Log.e("", "Y POS" + y);
                Log.e("", "width" + newWidth);
                Log.e("", "height" + newHeight);
            }
            Bitmap letterboxed = null;
            letterboxed = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
            Canvas comboImage = new Canvas(letterboxed);
            comboImage.drawRect(0, 0, fixedWidth, fixedHeight, paint);
            // filter false scales by nearest neighbour. The field is then replaced by the
            // letterboxed canvas, which is what saveImage writes.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            comboImage.drawBitmap(bitmap, x, y, null);
            bitmap = letterboxed;

            if (bitmap != null) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // true writes the letterboxed frame, and saveImage calls nextFrame itself. false skips
            // the write and moves straight to the next image.
            if (result) {
                saveImage();
            } else {
                nextFrame();
            }
        }

    }

    public void callEditIntent(int pos) {
    }


    /**
     * Replaces the entry at position with a content URI for the file that saveImage(Bitmap) last
     * wrote, rescans that file and rebuilds the grid. If that file is neither indexed nor on disk,
     * getImageContentUri returns null and toString throws.
     */
    public void callEditIntentpop(int position) {
        LANTEDOR_Extend.Temp_URL = _outputpath;
        LANTEDOR_Extend.Temp_Position = position;
        Log.e("", "=== File Path ===" + _outputpath);
        for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
            Log.e("", "==Above==" + LANTEDOR_Extend.Final_Selected_Image.get(i));
        }
        Log.e("", "File Path=======AAAAA" + getImageContentUri(mContext, new File(LANTEDOR_Extend.Temp_URL)));
        LANTEDOR_Extend.Final_Selected_Image.set(LANTEDOR_Extend.Temp_Position, getImageContentUri(mContext, new File(LANTEDOR_Extend.Temp_URL)).toString());
        scanFile(LANTEDOR_Extend.Temp_URL);

        callBucketDisplay();
    }

    private void initiatePopupWindow() {
    }

    /**
     * Dismisses popupWindow, which must be assigned before this listener fires.
     */
    private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    };

    /**
     * Loads one interstitial with the fullscreen_id unit and a request built by
     * ConsentSDK.getAdRequest, so the stored consent choice travels with it. Loading is
     * asynchronous, and isLoaded stays false until it completes, so early back or export actions
     * run without an ad.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(LANTEDOR_ArrangePhotosActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(LANTEDOR_ArrangePhotosActivity.this));

    }
    /**
     * interstitialAd1 is the ad nextFrame checks after each exported frame.
     */
    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(LANTEDOR_ArrangePhotosActivity.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(LANTEDOR_ArrangePhotosActivity.this));

    }
    /**
     * interstitialAd2 is the ad onBackPressed checks.
     */
    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(LANTEDOR_ArrangePhotosActivity.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(LANTEDOR_ArrangePhotosActivity.this));

    }

    private void initConsentSDK(Context context) {
        // The builder is configured with the privacy_link and publisher_id string resources.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag default is: "ConsentSDK"
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    /**
     * Runs from onCreate, either straight away or from the consent callback, and loads the three
     * interstitials and the banner.
     */
    private void goToMain() {

        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background;
     * isConsentDone reads this same flag.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        // false when the flag was never written, so the consent check runs on a first launch.
        return prefs.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline; the call needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void loadBanner() {
        // The banner view comes from the layout, so setContentView must have run before this is
        // reached through goToMain.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
