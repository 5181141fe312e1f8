/*
 * Lets the user pick gallery images for a slideshow, grouped by album, and builds the selection
 * that LANTEDOR_ArrangePhotosActivity works on. On each resume, getMediaAsync runs getMedia in the
 * background. getMedia queries MediaStore and fills data (one album per bucket) and
 * LANTEDOR_Utils.bucketImages (that bucket's images) in the same order. The album list is then
 * built, and getMediaBasedOnTask copies the images of bucketPosition into gridlist for the grid.
 * selectImage flies a thumbnail from the grid into a horizontal strip and adds the URI to
 * selectedImage, while LANTEDOR_Extend.Final_Selected_Image holds the selection that Next passes
 * on once at least two images are chosen.
 */
package com.callelix.imageslideshowmaker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantedor.adapter.LANTEDOR_AlbumAdapter;
import com.lantedor.adapter.LANTEDOR_AlbumNewAdapter;
import com.lantedor.adapter.LANTEDOR_GridViewAdapter;
import com.lantedor.adapter.LANTEDOR_SelectedImageAdapter;
import com.lantedor.model.LANTEDOR_AlbumImage;
import com.lantedor.model.LANTEDOR_AlbumImageSelect;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.model.LANTEDOR_GallaryAlbum;
import com.lantedor.model.LANTEDOR_GridViewFile;
import com.lantedor.model.LANTEDOR_ListFile;
import com.lantedor.model.LANTEDOR_SelectBucketImage;
import com.lantedor.slidinguppanel.LANTEDOR_SlidingUpPanelLayout;
import com.lantedor.utils.LANTEDOR_Utils;
import com.lantedor.view.LANTEDOR_EmptyRecyclerView;
import com.lantedor.view.LANTEDOR_ExpandIconView;
import com.lantedor.view.LANTEDOR_PagerViewer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class LANTEDOR_ImageSelectActivity extends Activity {

    LANTEDOR_SlidingUpPanelLayout mLayout;
    TextView txtview_selected_size;
    LinearLayout flMoveArea;
    TextView textViewTotal;
    ImageView imageViewDelete, imageViewNext;

    TextView toolbarTitle;
    RelativeLayout toolbar, listView;
    ImageButton imgbtn_next, imgbtn_delete;

    ImageView ivBtnBack, ivBtnNext;

    PowerManager.WakeLock wl;

    GridView gridView;

    /**
     * Replaced by a new adapter on every successful getMediaBasedOnTask run, and null until the
     * first one finishes, so callers must run after the grid has loaded.
     */
    public static LANTEDOR_GridViewAdapter gridadapter;

    /**
     * Created in getMediaAsync.onPostExecute; callBucketDisplay calls notifyDataSetChanged on it,
     * so that load must have finished first.
     */
    public static LANTEDOR_AlbumAdapter adapter;
    LANTEDOR_AlbumNewAdapter albumAdapter;

    LANTEDOR_EmptyRecyclerView rvSelectedImagesList;
    LANTEDOR_SelectedImageAdapter selectedImageAdapter;

    Context mContext;

    /**
     * Side length in pixels of the flying thumbnail, also used as the strip's slot width in
     * selectImage.
     */
    int imgsize;
    ImageLoader imageLoader;
    /**
     * One entry per album, cleared in onResume and refilled in getMediaAsync.onPostExecute so
     * reloads do not append to old rows.
     */
    public static ArrayList<LANTEDOR_ListFile> arraylist = new ArrayList<LANTEDOR_ListFile>();
    /**
     * Images of the bucket currently shown in the grid; cleared before each reload and filled in
     * getMediaBasedOnTask.onPostExecute.
     */
    public static ArrayList<LANTEDOR_GridViewFile> gridlist = new ArrayList<LANTEDOR_GridViewFile>();
    /**
     * One album per bucket id, recreated in getMediaAsync.onPreExecute before getMedia fills it on
     * the background thread.
     */
    ArrayList<LANTEDOR_GallaryAlbum> data = null;

    /**
     * Bucket id whose images getMedia is currently collecting into albumdata.
     */
    String lastBucketID = "";
    ProgressDialog pdmedia = null;
    LANTEDOR_SelectBucketImage selection = null;
    ArrayList<LANTEDOR_AlbumImageSelect> albumdata = null;
    int totalcount = 0;
    /**
     * Index into LANTEDOR_Utils.bucketImages of the bucket the grid shows; 0 until
     * callBucketDisplay changes it.
     */
    int bucketPosition = 0;
    public static int Listview_Selected_Pos = 0;

    RecyclerView albumRecyclerView;

    FrameLayout lnr_gridview;
    LinearLayout llHsList;
    LANTEDOR_PagerViewer hsList;

    TextView textViewselected;
    Typeface typeface;
    LANTEDOR_ExpandIconView settings_drag_arrow;

    /**
     * Screen width minus 100dp; selectImage uses it to decide whether the strip still has room for
     * another slot.
     */
    int width;
    LinearLayout rlParentView;

    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    /**
     * URI strings backing rvSelectedImagesList; each selectImage call appends one.
     */
    public static ArrayList<String> selectedImage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lantedor_activity_image_select);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = LANTEDOR_ImageSelectActivity.this;

        initImageLoader();

        imgsize = (int) getResources().getDimension(R.dimen.imgsize);

        //new First Screen


        settings_drag_arrow = findViewById(R.id.settings_drag_arrow);
        albumRecyclerView = findViewById(R.id.rvAlbum);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        // new 3rd Screen
        rvSelectedImagesList = findViewById(R.id.rvSelectedImagesList);
        // The selected images list is laid out as a grid of three columns.
        rvSelectedImagesList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));




        //New 2nd Screen
        gridView = findViewById(R.id.gridView);
        lnr_gridview = findViewById(R.id.lnr_gridview);
        hsList = findViewById(R.id.hsList);
        llHsList = findViewById(R.id.llHsList);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // For example, on a 1080px-wide screen where dpToPx(100) returns 300, width is 780.
        width = screenWidth - LANTEDOR_Utils.dpToPx(100);


        mLayout = findViewById(R.id.overview_panel);
        // The arrow starts at fraction 0 and then follows the slide offset v reported on each
        // panel movement.
        settings_drag_arrow.setFraction(0, false);
        mLayout.addPanelSlideListener(new LANTEDOR_SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View view, float v) {

                if (settings_drag_arrow != null) {
                    settings_drag_arrow.setFraction(v, false);
                }
            }

            @Override
            public void onPanelStateChanged(View view, LANTEDOR_SlidingUpPanelLayout.PanelState previousState, LANTEDOR_SlidingUpPanelLayout.PanelState newState) {

            }
        });


        // FindByID must run before SetLayout, which sets layout params on the views it looks up.
        FindByID();
        SetLayout();

        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        // The wake lock is only created here; onResume acquires it and onPause releases it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                "DoNjfdhotDimScreen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is acquired on every resume and released in onPause; it is created in
        // onCreate, so onCreate must run before this.
        wl.acquire();
        initImageLoader();
        // All three lists are refilled by getMediaAsync, so clearing them keeps a second resume
        // from duplicating albums and grid cells.
        arraylist.clear();
        gridlist.clear();
        LANTEDOR_Utils.bucketImages.clear();
        Listview_Selected_Pos = 0;

        // Load the albums and the images of the current bucket
        new getMediaAsync().execute();

        // Rebuilds the selected-images strip from Final_Selected_Image on every resume;
        // selectedImage, the strip rows and the strip slot x are cleared first so the same URIs
        // are not added twice.
        if (LANTEDOR_Extend.Final_Selected_Image.size() != 0) {
            selectedImage.clear();
            llHsList.removeAllViews();
            x = 0;

            for (int i = 0; i < LANTEDOR_Extend.Final_Selected_Image.size(); i++) {
                // Passing 0,0 as the start makes each restored thumbnail fly from the left edge,
                // 100dp offset, at the top of the grid area.
                selectImage(Uri.parse(LANTEDOR_Extend.Final_Selected_Image.get(i).toString()), 0, 0, i);
            }
        }
    }

    private void setupRecyclerFeed() {

        new LinearLayoutManager(mContext) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            };
        };
    }

    /**
     * Sets up the shared ImageLoader with memory and disk caching, RGB_565 bitmaps (2 bytes per
     * pixel instead of 4 for ARGB_8888), a weak memory cache and a 400ms fade-in for every
     * displayed image.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }


    private void FindByID() {

        // The ebrima.ttf asset typeface is applied to the toolbar title and to the selected-count
        // text.
        typeface = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.listView);
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        imageViewDelete = findViewById(R.id.imageViewDelete);
        textViewselected = findViewById(R.id.textViewselected);
        imageViewDelete.setOnClickListener(onclickDelate);

        textViewselected.setTypeface(typeface);
    }


    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    View.OnClickListener onclickDelate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //first clear the selected image
            LANTEDOR_Extend.Final_Selected_Image.clear();
            selectedImage.clear();
            // Then display that into a grid
            GridDisplay();
            // Now change the count
            textViewselected.setText("0");
            if (gridadapter != null) {
                gridadapter.setcount(0);
            }
            // A fresh adapter over the now empty selectedImage makes the selected images list show
            // nothing.
            selectedImageAdapter = new LANTEDOR_SelectedImageAdapter(LANTEDOR_ImageSelectActivity.this, selectedImage, imageLoader);
            rvSelectedImagesList.setAdapter(selectedImageAdapter);
        }

    };


    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("", "===Size " + LANTEDOR_Extend.Final_Selected_Image.size());
            // Both branches show the same message: LANTEDOR_ArrangePhotosActivity is opened only
            // when at least two images are selected.
            if (LANTEDOR_Extend.Final_Selected_Image.size() == 0) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            } else if (LANTEDOR_Extend.Final_Selected_Image.size() == 1) {
                Toast.makeText(mContext, "Select At Least 2 Images ...", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(LANTEDOR_ImageSelectActivity.this, LANTEDOR_ArrangePhotosActivity.class);
                // CLEAR_TOP removes activities above an existing LANTEDOR_ArrangePhotosActivity in
                // the task instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        }
    };

    /**
     * Runs on getMediaAsync's background thread. Example: rows A(b1), A(b1), B(b2). Row one starts
     * b1 and adds album b1 to data. Row two only adds to albumdata. Row three starts b2, so b1's
     * two images are flushed into bucketImages before b2's image is added. After the loop, b2's
     * one image is flushed, giving bucketImages = [b1:2, b2:1].
     */
    private void getMedia() {
        //Get all columns of type images
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};

        ArrayList<String> bucketlist = new ArrayList<String>();
        //Now select which columns to display
        String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?";
        // The string resource foldername is the one bucket display name left out of the results.
        String[] selectionArgs = {getResources().getString(R.string.foldername)};

        //Now select which column will be used for our sorting order
        String sortOrder = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " ASC,"
                + MediaStore.Images.ImageColumns.BUCKET_ID + " ASC,"
                + MediaStore.Images.ImageColumns._ID
                + " DESC";

        // The query excludes images whose bucket display name equals the app's own folder name, so
        // the app's output never appears as a source album; rows come sorted by bucket name
        // ascending, then by bucket id, so that two folders of one name do not interleave, then
        // newest image id first within a bucket.
        Cursor cur = LANTEDOR_ImageSelectActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, sortOrder);
        if (cur.getCount() < 0)
            return;
        if (cur.moveToFirst()) {
            int bucketNameColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);

            // Collection starts with the first row's bucket id, so the first bucket needs no flush
            // when it is met in the loop.
            lastBucketID = cur.getString(bucketColumn);

            selection = new LANTEDOR_SelectBucketImage();
            albumdata = new ArrayList<LANTEDOR_AlbumImageSelect>();
            //create here for first buck
            selection.bucketid = lastBucketID;

            // Each bucket is closed off when the first row of a new bucket id appears: the images
            // gathered so far go into one LANTEDOR_SelectBucketImage, so LANTEDOR_Utils.bucketImages
            // ends up with one entry per album, in the same order as data.
            do {
                // An album object is built for every row but kept only for the first row of its
                // bucket, so with ids sorted descending its imgUri is the newest image of the
                // album.
                LANTEDOR_GallaryAlbum album = new LANTEDOR_GallaryAlbum();
                album.bucketName = cur.getString(bucketNameColumn);
                album.bucketId = cur.getString(bucketColumn);

                //Image ID
                int imageId = cur.getInt(idColumn);
                //merge image id with media content to get image uri
                Uri imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));

                String filePath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));

                //check if file exist
                File file = new File(filePath);
                // Rows whose file is not on disk are skipped entirely and count neither as an
                // album nor as an image.
                if (file.exists()) {

                    int width = 0, height = 0;

                    // A missing or non-numeric size column makes parseInt throw; width then keeps
                    // what was parsed (0 if width itself failed) and height becomes 1.
                    try {
                        width = Integer.parseInt(cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
                        height = Integer.parseInt(cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
                    } catch (Exception e) {
                        height = 1;
                    }

                    // bucketlist gives one album per bucket id; because rows arrive grouped by
                    // bucket, the first new id is also where the previous bucket ends.
                    if (!bucketlist.contains(album.bucketId)) {
                        bucketlist.add(album.bucketId);
                        album.imgUri = imgUri;
                        album.imgId = imageId;
                        data.add(album);


                        // The flush happens before the current row is added to albumdata, so the
                        // new bucket's first image lands in the fresh list.
                        if (!lastBucketID.equals(album.bucketId)) {
                            selection.bucketid = lastBucketID;
                            selection.images = new ArrayList<LANTEDOR_AlbumImageSelect>();
                            selection.images.addAll(albumdata);
                            LANTEDOR_Utils.bucketImages.add(selection);

                            lastBucketID = album.bucketId;
                            selection = new LANTEDOR_SelectBucketImage();
                            albumdata = new ArrayList<LANTEDOR_AlbumImageSelect>();
                        }
                    }
                    LANTEDOR_AlbumImageSelect selectimg = new LANTEDOR_AlbumImageSelect();
                    selectimg.imgUri = imgUri;
                    selectimg.imgId = imageId;
                    selectimg.imgPos = -1;
                    selectimg.width = width;
                    selectimg.height = height;
                    albumdata.add(selectimg);
                }
            }
            while (cur.moveToNext());

            // The last bucket never sees a following bucket id, so it is flushed here after the
            // loop.
            selection.bucketid = lastBucketID;
            selection.images = new ArrayList<LANTEDOR_AlbumImageSelect>();
            selection.images.addAll(albumdata);
            LANTEDOR_Utils.bucketImages.add(selection);
        }
        cur.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release pairs with the acquire in onResume, so the lock is held only while the activity
        // is in front.
        wl.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is dismissed so it does not stay attached to a stopped activity's
        // window.
        if (pdmedia != null) {
            pdmedia.dismiss();
        }
    }

    /**
     * Switches the grid to the album at position and reloads it; adapter and gridadapter must
     * already exist, or the notify calls throw.
     */
    public void callBucketDisplay(int position) {
        Log.e("", "Bucket position number" + position);

        gridlist.clear();

        bucketPosition = position;

        albumRecyclerView.invalidate();
        adapter.notifyDataSetChanged();
        gridadapter.notifyDataSetChanged();
        new getMediaBasedOnTask().execute();

    }

    // Loads the images of the selected bucket into the grid
    private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {

        // The bucket's images are gathered here off the main thread and handed to gridlist, which
        // the grid's adapter reads, in onPostExecute.
        ArrayList<LANTEDOR_GridViewFile> files = new ArrayList<LANTEDOR_GridViewFile>();

        /**
         * Runs on the main thread; the dialog cannot be cancelled and is closed in onPostExecute
         * or onStop.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Displays the progressdialog while loading
            pdmedia = new ProgressDialog(mContext);
            pdmedia.setMessage("Loading...");
            pdmedia.setCancelable(false);
            pdmedia.show();
        }

        protected Boolean doInBackground(Void... params) {


            // The albums were already copied into arraylist by getMediaAsync, so data is not
            // needed past this point.
            if (data.size() > 0) {
                data.clear();
            }
            int limit = 0;
            try {
                // Number of images in the selected bucket
                limit = LANTEDOR_Utils.bucketImages.get(bucketPosition).images.size();
            } catch (Exception e) {
                // An index outside bucketImages, for example when it is empty, ends the task with
                // false, and onPostExecute then opens LANTEDOR_MainActivity.
                return false;
            }
            for (int i = 0; i < limit; i++) {
                LANTEDOR_AlbumImage img = new LANTEDOR_AlbumImage();

                Log.e("", "Img id" + LANTEDOR_Utils.bucketImages.get(bucketPosition).images.get(i).imgId);
                Log.e("", "Uri" + LANTEDOR_Utils.bucketImages.get(bucketPosition).images.get(i).imgUri);
                Log.e("", "Pos" + LANTEDOR_Utils.bucketImages.get(bucketPosition).images.get(i).imgPos);


                LANTEDOR_GridViewFile gridFiles = new LANTEDOR_GridViewFile(LANTEDOR_Utils.bucketImages.get(bucketPosition).images.get(i).imgUri);
                // totalcount grows by one for each image of this bucket whose URI string is
                // already in Final_Selected_Image.
                if (LANTEDOR_Extend.Final_Selected_Image.contains(LANTEDOR_Utils.bucketImages.get(bucketPosition).images.get(i).imgUri.toString())) {
                    totalcount++;
                }
                files.add(gridFiles);
            }

            return true;
        }

        /**
         * Runs on the main thread, so it is the only place gridlist and the grid's views change
         * for this task.
         */
        protected void onPostExecute(Boolean result) {

            if (result) {
                gridlist.addAll(files);
                textViewselected.setText("" + LANTEDOR_Utils.count);
                // Each load builds a new adapter over gridlist rather than notifying the old one.
                gridadapter = new LANTEDOR_GridViewAdapter(LANTEDOR_ImageSelectActivity.this, gridlist, imageLoader);
                gridadapter.setcount(LANTEDOR_Utils.count);
                gridView.setAdapter(gridadapter);
                // This overwrites the text set from LANTEDOR_Utils.count a few lines above, so the
                // shown count is always the size of Final_Selected_Image.
                textViewselected.setText("" + LANTEDOR_Extend.Final_Selected_Image.size());

            } else {
                // Reached when the bucket could not be read; CLEAR_TOP brings back an existing
                // LANTEDOR_MainActivity and drops what sits above it.
                Intent intent = new Intent(LANTEDOR_ImageSelectActivity.this, LANTEDOR_MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            if (pdmedia != null && pdmedia.isShowing()) {
                pdmedia.dismiss();
            }
        }
    }

    /**
     * Redraws the grid's visible cells and tells its adapter the data changed, so cells reflect
     * the current selection.
     */
    public void GridDisplay() {
        gridView.invalidateViews();
        // No adapter exists yet when the gallery had no images.
        if (gridadapter != null) {
            gridadapter.notifyDataSetChanged();
        }
    }

    /**
     * Slot index of the next thumbnail in the strip; the animation target is x * imgsize - 60dp,
     * onResume resets it to 0 and deleting a row moves it back.
     */
    int x = 0;
    /**
     * Tag source for strip rows; it grows by one per inserted row and is never reset in this
     * class, so tags stay distinct within the process.
     */
    static int count = 0;


    /**
     * Adds filepath to the selection strip. An overlay ImageView is placed at (startX - 100dp,
     * left + 10) in lnr_gridview and animated for 1000ms to the strip below the grid. 800ms after
     * the start a strip row is inflated, and 100ms after the end the overlay is removed. The count
     * argument is shown as the selected number.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void selectImage(final Uri filepath, float startX, float left, final int count) {
        Log.e("", "Run" + filepath);

        startX = startX - LANTEDOR_Utils.dpToPx(100);

        textViewselected.setText("" + count);
        final ImageView iv = new ImageView(mContext);
        iv.setLayoutParams(new FrameLayout.LayoutParams(imgsize, imgsize));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLeft((int) startX);
        iv.setTop((int) left + 10);
        lnr_gridview.addView(iv);
        Log.e("", "==Selected Image URI" + filepath.toString());
        String strFiles = filepath.toString();
        String imageId = strFiles.replace("content://media/external/images/media/", "");

        selectedImage.add(filepath.toString());
        selectedImageAdapter = new LANTEDOR_SelectedImageAdapter(LANTEDOR_ImageSelectActivity.this, selectedImage, imageLoader);
        rvSelectedImagesList.setAdapter(selectedImageAdapter);
        selectedImageAdapter.notifyDataSetChanged();

        iv.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null));

        AnimatorSet set = new AnimatorSet();
        // The test compares the strip width plus one more slot with width + 100dp, which is the
        // full screen width. With imgsize 200 on a 1080px screen, a strip of 800 gives 1000 <
        // 1080, so the thumbnail takes slot x. A strip of 900 gives 1100, so it flies to the last
        // visible slot at width - imgsize.
        int nextStripWidth = llHsList.getWidth() + imgsize;
        // The target y is just below the grid, where the strip sits.
        int stripY = gridView.getHeight() + 5;
        if (nextStripWidth < width + LANTEDOR_Utils.dpToPx(100)) {
            set.playTogether(
                    ObjectAnimator.ofFloat(iv, "translationX", startX, x * imgsize - LANTEDOR_Utils.dpToPx(60)),
                    ObjectAnimator.ofFloat(iv, "translationY", left + 10, stripY));
            x++;
        } else {
            hsList.computeScroll();

            set.playTogether(ObjectAnimator.ofFloat(iv, "translationX", startX, width - imgsize), ObjectAnimator.ofFloat(iv, "translationY", left + 10, stripY));
        }

        set.addListener(new Animator.AnimatorListener() {


            @Override
            public void onAnimationStart(Animator animation) {

                // Posting 800ms into the 1000ms flight lets the strip row appear shortly before
                // the overlay lands.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        View vRow = View.inflate(mContext, R.layout.lantedor_activity_row_thumb, null);
                        ImageView iv = vRow.findViewById(R.id.ivThumb);
                        imageLoader.displayImage(filepath.toString(), iv);
                        final ImageButton btndelete = vRow.findViewById(R.id.btnDelete);
                        // The button and its row share the same tag, which is how the delete
                        // handler finds the row to shrink.
                        btndelete.setTag("" + LANTEDOR_ImageSelectActivity.count);
                        vRow.setTag("" + LANTEDOR_ImageSelectActivity.count);
                        LANTEDOR_ImageSelectActivity.count++;
                        // The delete button starts hidden on each new row.
                        btndelete.setVisibility(View.GONE);

                        btndelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                //delete from selected
                                LANTEDOR_Extend.Final_Selected_Image.remove(filepath.toString());
                                // The new count comes from the displayed text, so textViewselected
                                // must hold an integer here.
                                int count = Integer.parseInt(textViewselected.getText().toString()) - 1;
                                gridadapter.setcount(count);
                                textViewselected.setText("" + count);
                                GridDisplay();
                                int tag = Integer.parseInt("" + v.getTag());
                                int childCount = llHsList.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    if (Integer.parseInt("" + llHsList.getChildAt(i).getTag()) == tag) {
                                        final LinearLayout child = (LinearLayout) llHsList.getChildAt(i);
                                        FrameLayout frameLayout = (FrameLayout) child.getChildAt(0);
                                        ImageButton btnDelete = (ImageButton) frameLayout.getChildAt(1);
                                        btnDelete.setVisibility(View.GONE);

                                        final Handler handler = new Handler();
                                        // Shrinks the row in 30px steps before removing it. With
                                        // imgsize 120, childwidth starts at 90. At 200ms it
                                        // becomes 60, at 300ms 30, and at 400ms 0, when the row is
                                        // removed and no further run is posted.
                                        handler.postDelayed(new Runnable() {

                                            int childwidth = imgsize - 30;

                                            @Override
                                            public void run() {
                                                if (childwidth > 0) {
                                                    childwidth -= 30;

                                                    LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(childwidth, imgsize);
                                                    child.setLayoutParams(llparam);

                                                    if (childwidth <= 0) {
                                                        llHsList.removeView(child);
                                                        handler.removeCallbacks(this);
                                                    } else {
                                                        handler.postDelayed(this, 100);
                                                    }

                                                }
                                            }
                                        }, 200);

                                        break;
                                    }
                                }
                                //to manage position of thumb image
                                if (imgsize * childCount < width) {
                                    x = childCount - 1;
                                }
                            }
                        });

                        // The row is added before scrolling so the scroll reaches the new last
                        // row.
                        llHsList.addView(vRow);
                        // The strip scrolls to its end to show the newest thumbnail.
                        hsList.fullScrollOnLayout(View.FOCUS_RIGHT);
                    }
                }, 800);
            }



            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            ImageButton btndelete;

            @Override
            public void onAnimationEnd(Animator animation) {

                String strFiles = filepath.toString();
                String imageId = strFiles.replace("content://media/external/images/media/", "");
                // The thumbnail bitmap is fetched again here but not used; the posted runnable
                // takes the flown thumbnail away, as its strip row stands in its place.
                MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                // The overlay is removed 100ms after landing, when the strip row is already in
                // place.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lnr_gridview.removeView(iv);
                    }
                }, 100);
            }
        });
        set.setDuration(1000).start();
    }

    /**
     * Returns the file path in the DATA column for contentUri; the cursor is closed in finally
     * even when a step throws, and a URI with no matching row makes getString throw.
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

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the grid refresh follows on the way out.
        super.onBackPressed();
        GridDisplay();
    }

    /**
     * Loads all albums. onPreExecute creates data on the main thread, doInBackground runs
     * getMedia, and onPostExecute builds the album list and starts the grid load.
     */
    class getMediaAsync extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {

            data = new ArrayList<LANTEDOR_GallaryAlbum>();

        }

        @Override
        protected String doInBackground(Void... params) {

            getMedia();

            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // With no albums, no grid load is started and only a toast is shown.
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    Log.e("", "===Data" + data.get(i).bucketId);
                    Log.e("", "===Data" + data.get(i).bucketName);
                    Log.e("", "===Data" + data.get(i).count);
                    Log.e("", "===Data" + data.get(i).imgId);
                    Log.e("", "===Data" + data.get(i).imgUri);
                    // Reads LANTEDOR_Utils.bucketImages by the same index as data; this relies on
                    // getMedia having added one entry to both lists per bucket in the same order.
                    int limit = LANTEDOR_Utils.bucketImages.get(i).images.size();
                    LANTEDOR_ListFile file = new LANTEDOR_ListFile(data.get(i).bucketId, data.get(i).bucketName, data.get(i).count, data.get(i).imgId, data.get(i).imgUri, limit);
                    arraylist.add(file);
                    Log.e("", "Size of Bucket " + limit);
                }
                adapter = new LANTEDOR_AlbumAdapter(LANTEDOR_ImageSelectActivity.this, arraylist, imageLoader);
                albumRecyclerView.setAdapter(adapter);
                // The grid is loaded only after the album list exists, so callBucketDisplay can
                // rely on adapter afterwards.
                new getMediaBasedOnTask().execute();
            } else {
                Toast.makeText(LANTEDOR_ImageSelectActivity.this, "No Media Record Found", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Removes uri from both the final selection and the strip list, then lowers the displayed
     * count by one and refreshes the grid and strip; gridadapter and selectedImageAdapter must
     * already exist.
     */
    public void deleteSelectedImage(String uri) {

        LANTEDOR_Extend.Final_Selected_Image.remove(uri.toString());
        selectedImage.remove(uri.toString());
        int count = Integer.parseInt(textViewselected.getText().toString()) - 1;
        gridadapter.setcount(count);
        textViewselected.setText("" + count);
        GridDisplay();
        selectedImageAdapter.notifyDataSetChanged();

    }

    /**
     * Asks for confirmation before clearing the whole selection and every strip row.
     */
    View.OnClickListener onclickDelete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the Ok button clears the selection.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        //first clear the finalselected_image temp list
                        LANTEDOR_Extend.Final_Selected_Image.clear();
                        //delete all image from that list as a Thumb
                        llHsList.removeAllViews();
                        // Then display that into a grid
                        GridDisplay();
                        // Now change the count
                        if (LANTEDOR_Extend.Final_Selected_Image.size() == 0) {
                            txtview_selected_size.setText("0");
                        } else {
                            txtview_selected_size.setText(String.valueOf(LANTEDOR_Extend.Final_Selected_Image.size()));
                        }
                        dialog.dismiss();
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    LANTEDOR_ImageSelectActivity.this);
            builder.setMessage(
                    "Are you sure you want to delete All this  Pictures ?")
                    .setPositiveButton("Ok", dialogClickListener)
                    .setNegativeButton("Cancel", dialogClickListener).show();


        }
    };
    /**
     * Opens LANTEDOR_ArrangePhotosActivity with no check on how many images are selected, unlike
     * onclickNext.
     */
    View.OnClickListener onclickBtnFinal = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("", "===On Click btn" + LANTEDOR_Extend.Final_Selected_Image.size());

            Intent intent = new Intent(LANTEDOR_ImageSelectActivity.this, LANTEDOR_ArrangePhotosActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };


    /**
     * Scales views from a 1080x1920 reference design: widths are value * screenWidth / 1080 and
     * heights are value * screenHeight / 1920. For example, on a 1440x2560 screen the toolbar is
     * 1440 wide and 150 * 2560 / 1920 = 200 high.
     */
    void SetLayout() {

        LinearLayout.LayoutParams toolbar_param = new LinearLayout.LayoutParams(1080 * getResources().getDisplayMetrics().widthPixels / 1080, 150 * getResources().getDisplayMetrics().heightPixels / 1920);
        toolbar.setLayoutParams(toolbar_param);

        RelativeLayout.LayoutParams btn_back_param = new RelativeLayout.LayoutParams(150 * getResources().getDisplayMetrics().widthPixels / 1080, 150 * getResources().getDisplayMetrics().heightPixels / 1920);
        btn_back_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btn_back_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnBack.setLayoutParams(btn_back_param);
        btn_back_param.leftMargin = 0;


        RelativeLayout.LayoutParams btn_next_param = new RelativeLayout.LayoutParams(100 * getResources().getDisplayMetrics().widthPixels / 1080, 55 * getResources().getDisplayMetrics().heightPixels / 1920);
        btn_next_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn_next_param.addRule(RelativeLayout.CENTER_VERTICAL);
        btn_next_param.rightMargin = 32;
        ivBtnNext.setLayoutParams(btn_next_param);

        RelativeLayout.LayoutParams btn_delete_param = new RelativeLayout.LayoutParams(100 * getResources().getDisplayMetrics().widthPixels / 1080, 55 * getResources().getDisplayMetrics().heightPixels / 1920);
        // The delete icon sits just left of the next icon, which needs ivBtnNext to have an id.
        btn_delete_param.addRule(RelativeLayout.LEFT_OF, ivBtnNext.getId());
        btn_delete_param.rightMargin = 32;
        btn_delete_param.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewDelete.setLayoutParams(btn_delete_param);

        // The album list takes 270 of 1080, a quarter of the screen width, and the full screen
        // height.
        LinearLayout.LayoutParams listView_param = new LinearLayout.LayoutParams(270 * getResources().getDisplayMetrics().widthPixels / 1080, 1920 * getResources().getDisplayMetrics().heightPixels / 1920);
        listView.setLayoutParams(listView_param);


    } // END OF SET LAYOUT


}
