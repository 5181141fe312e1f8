/*
 * Previews the chosen photos as a slideshow with theme music, a selectable frame and a GPU filter,
 * then exports the result to MP4 through FFmpeg. Startup runs set_theme, which clears
 * application.videoImages and restarts LANTEDOR_ImageCreatorService. When that service broadcasts
 * "com.servicecomplete", ServiceCompleted sizes sbVideo and starts LockRunnable, which calls
 * displayImage every round(50 × seconds) ms to show the next generated image. Frame and filter
 * picks live in LANTEDOR_Utils.framePosition and filterIndex, which animate, createScaledImage and
 * ProcessVideo read. Next stops playback and runs ProcessVideo; a successful FFmpeg run deletes
 * the working files and, two seconds later, opens the player screen and ends the process.
 */
package com.callelix.imageslideshowmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantedor.adapter.LANTEDOR_CustomGrid;
import com.lantedor.adapter.LANTEDOR_FontListAdapter;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.model.LANTEDOR_FramePointSet;
import com.lantedor.model.LANTEDOR_VideoPlayerState;
import com.lantedor.utils.LANTEDOR_BitmapCompression;
import com.lantedor.service.LANTEDOR_DownloadData;
import com.lantedor.service.LANTEDOR_HsItem;
import com.lantedor.service.LANTEDOR_ImageCreatorService;
import com.lantedor.service.LANTEDOR_MusicData;
import com.lantedor.service.LANTEDOR_PrefetchData;
import com.lantedor.service.LANTEDOR_THEMES;
import com.lantedor.service.LANTEDOR_onDataLoad;
import com.lantedor.utils.LANTEDOR_FileUtils1;
import com.lantedor.utils.LANTEDOR_PreferenceManager;
import com.lantedor.utils.LANTEDOR_Utils;
import com.lantedor.view.LANTEDOR_HorizontalListView;
import com.lantedor.view.LANTEDOR_VideoSliceSeekBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * ************************************************************************
 * Activity to preview the selected images with theme, music, filter and frame,
 * and to export them as a video.
 * **************************************************************************
 */
public class LANTEDOR_MovieMakerActivity extends Activity implements View.OnClickListener, GPUImage.ResponseListener<Bitmap>,
        LANTEDOR_onDataLoad, LANTEDOR_Animation_Reset {

    private static final int MY_NOTIFICATION_ID = 1;
    /**
     * Counts finished steps for callFurtherLoop; once it reaches length, SaveExtraBitmap runs.
     * With length left at 0, the very first call already triggers it.
     */
    int processCnt;
    String currentTask;
    /**
     * Obtained from FFmpeg.getInstance in onCreate. loadFFMpegBinary must have loaded the binary
     * before execFFmpegBinary can run a command.
     */
    FFmpeg ffmpeg;
    /**
     * Position of the next generated image in application.videoImages. displayImage shows that
     * image and then increments the value, sbVideo mirrors it, and seekMediaPlayer turns it into a
     * music position. It is set back to 0 once it passes the last image.
     */
    int slideIndex;


    /**
     * Main preview view. At start it shows the first photo loaded by Glide; during playback it
     * shows generated images from ThumbnailTarget, and animate shows slideBitmaps entries in it.
     */
    ImageView slide_0;
    /**
     * Holds the chosen frame bitmap shown with the slide; it is cleared when the "no frame" thumb
     * at position 0 is picked.
     */
    ImageView slide_frame;


    /******************* View Instance Variable   ****************************/
    ImageButton imgbtn_filter, imgbtn_second, imgbtn_theme;
    ImageButton ivBtnDecrement, ivBtnIncrement, ivBtnClearFilter;
    ImageView iv_filter, iv_add, iv_music, iv_time, iv_edit;
    /**
     * ivBtnPreview is the play/pause overlay; LockRunnable and every handler that stops the
     * preview switch its icon and visibility.
     */
    ImageView ivPreview, ivBtnPreview;
    LANTEDOR_HorizontalListView anim_horizontalScrollView;
    HorizontalScrollView title_horizontalScrollView;

    ImageView ivBtnBack, ivBtnNext, ivBtnPreview2, ivBtnMusicClear, ivBtnMusicPlay;
    ImageView ivBtnAddMusic;
    View filter_layout, music_layout, time_layout, theme_layout, anim_layout, sticker_layout;
    /**
     * sbVideo steps over generated images, with max = (photos − 1) × 30; seekslideincrese picks a
     * per-slide interval from 1 to 15.
     */
    SeekBar sbVideo, seekslideincrese;
    /**
     * Music range bar whose left and right progress, in ms, bound where preview music starts and
     * where StateObserver pauses it.
     */
    LANTEDOR_VideoSliceSeekBar seekMusic;
    Button btn_alertdialog, btn_two, btn_four, btn_six, btn_eight, btn_ten;
    TextView tvStartVideo, txttme, tvEndVideo, tvNoofSlide;
    TextView tvSlideCount, tvSlideCountDesc, tvSlideCountDesc_Interval, toolbarTitle;
    TextView tvSlideDuration, tvSeekLeft, tvSeekRight;
    TextView tvMusicTitle;
    LinearLayout llSlideDetail, llBottomView, llHSView, llFrameList;
    RelativeLayout llMusicView;

    /******************************************************************/
    ProgressDialog pd;
    /**
     * Registered for the "com.servicecomplete" action in onResume and unregistered in onPause, so
     * it only receives while the activity is in the foreground.
     */
    private ServiceCompleted serviceCompleted = new ServiceCompleted();
    Typeface typeface;

    /****************** Linear Layout By ID **********************************/
    LinearLayout main_l1, lnr, lnr_music;
    LinearLayout lnr_bg_change, lnr_frame, lnr_time;
    LinearLayout linearLayoutFilter;
    LinearLayout linearLayout;

    /*******************************************************************/
    Context mContext;

    /****************** Relative Layout ************************************/
    RelativeLayout toolbar;

    /**
     * Target MP4 path. ProcessVideo sets it to a timestamped file, and the FFmpeg success handler
     * and playVideoRunnable read it afterwards.
     */
    String outputPath = "";

    public static final int RESULT_FROM_STICKER = 4;
    /**
     * Request code for the music list screen; onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    private static final int RESULT_FROM_MUSIC = 91;
    private static final int RESULT_FROM_photos = 95;
    HorizontalScrollView hsFrameList, hsBottomView;

    /****************** Custom Class Object **********************************/
    LANTEDOR_CustomGrid adapter;

    /*************************** TextView ************************************/
    TextView cus_txt_seconds;
    /**
     * Shared filter engine. animate calls setFilter before each use, while createScaledImage only
     * calls setImage, so export applies whichever filter animate set last.
     */
    GPUImage mGpuImage;

    /***************************** Listview *********************************/
    ListView time_listView, lv_languages;
    /**
     * Adapter for the seconds-per-slide list, rebuilt each time iv_time is tapped.
     */
    LANTEDOR_FontListAdapter localFontListAdapter;
    ArrayAdapter list_adapter;

    /******************************* Array List ************************************/
    List<GPUImageFilter> fList = new ArrayList<GPUImageFilter>();
    /**
     * Image-mode prefix ("n" for square) that callEditIntent strips from theme file names.
     */
    static String modePrefix = "n";
    ArrayList<String> themeNameArr, themeFilter, fileList;
    /**
     * Static bitmaps used by animate and the duration labels; index i is the i-th slide. When the
     * list is empty, animate leaves the view's image as it is and the labels use a count of 0.
     */
    public static ArrayList<Bitmap> slideBitmaps = new ArrayList<Bitmap>();
    public static List<String> pe_listPath = new ArrayList<String>();
    ArrayList<LANTEDOR_THEMES> themes;
    /**
     * Parent FrameLayouts of each filter thumb and each frame thumb image, appended in the same
     * order as the thumbs.
     */
    ArrayList<FrameLayout> hsViewsFilterList = new ArrayList<FrameLayout>();
    ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();
    /**
     * Labels for the seconds-per-slide list. The value is parsed by stripping "Seconds", so every
     * entry must keep the "<number> Seconds" form.
     */
    ArrayList<String> timeItems = null;
    /****************** Linear Layout With image View **********************************/
    ArrayList<LinearLayout> ivThumbEffect, ivFilterEffect;
    /**
     * Audio file for the export: temp.mp3 holding the theme's raw music, or the file picked from
     * the music list. It is deleted after a successful export.
     */
    public static File tempFile;
    public static SeekBar seekbar_snap;
    public static TextView snaptime;
    String[] StickerFolder;
    String[] names;
    Thread updateThread;

    /**
     * Copy of LANTEDOR_Utils.framePosition, written when any frame other than "none" is picked.
     */
    public static int frmPos;

    /**
     * 99 is the normal state for onBackPressed. Any other value makes back close the side views
     * and reset this to 99 instead of leaving.
     */
    int backPage = 99;
    File imgDir;
    String folderPath = null;
    boolean isFromTouch = false;
    /**
     * Index of the slide animate last advanced from; −1 means rest on the first slide. Every reset
     * call sets this to −1 and passes −1 as imageIndex, so animate takes its equal-index path.
     */
    int lastImageIndex = -1;
    MediaPlayer mPlayer = null;
    /**
     * Seconds per slide. LockRunnable waits round(50 × seconds) ms between images, so 2.0 gives a
     * 100 ms tick and 2.5 gives a 125 ms tick.
     */
    private float seconds = 2.0f;
    /**
     * Drives playback on handler. Its pause flag is also checked by sbVideo's touch handling, by
     * the preview button and by the bottom sheet callback.
     */
    private LockRunnable lockRunnable = new LockRunnable();
    private LANTEDOR_VideoPlayerState videoPlayerState = new LANTEDOR_VideoPlayerState();
    /**
     * Polls the MediaPlayer every 50 ms to move the music seek thumb while music-only playback
     * runs.
     */
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * True while filter thumbnails are being generated. response() appends a thumb only while this
     * is true, and addFrameThumbToHs sets it to false.
     */
    private boolean addEffectThumbsAsync;
    /**
     * Set once the filter strip has been opened, so its thumbs are not generated again; the music
     * handlers clear it.
     */
    private boolean isFilterClicked;
    /**
     * Tag counter for filter thumbs: the "none" thumb has tag 0 and each filtered thumb gets the
     * next number.
     */
    private int thumbCount;
    private static String Theme_Path;
    String[] pe_files = null;
    private AssetManager pe_assetManager;
    Bitmap pe_bitmap;

    /**
     * Audio source shared by reinitMusic and the FFmpeg command. Because it is static, it keeps
     * its value for later instances in the same process.
     */
    private static String audioPath;
    String time = "2";
    /**
     * User-picked track. When set, ThemeMusicThread uses it as audioPath instead of the theme's
     * own music.
     */
    String select_music_path = null;
    String musicName;
    /**
     * selectedFrame is the index in list of the last frame tapped; setOfflineFrame reads it to
     * find the frame to show.
     */
    int selectedFrame, selectedFilter, selectedTrans;
    /**
     * The running frame-strip task. Its isCancelled() result stops both the strip-building loop
     * and onlistLoaded from adding more thumbs.
     */
    addFrameThumbToHs framesHsTask;
    private static final int RESULT_FROM_THEMES = 92;
    float timer_second = 2.0f;
    float totalSecond;
    /*************************** Static Variables *********************************************/
    public static boolean Theme_Status, Theme_Filter, Theme_Second;
    /**
     * Preferences singleton assigned in set_theme.doInBackground; the methods that read it rely on
     * that task having run first.
     */
    private LANTEDOR_PreferenceManager application;
    /**
     * Index of the frame thumb handled by onClick.
     */
    public static int Theme_Number;
    private RelativeLayout flLoader, relativeprogress;
    /**
     * Bottom sheet holding the seconds list; its callback pauses playback when the sheet expands.
     */
    private BottomSheetBehavior<View> behavior;
    FrameLayout flPreview;
    /**
     * Square size that setOfflineFrame uses to turn dimen.txt percentages into pixels. onCreate
     * computes it as a width minus 15/480 of that width.
     */
    int frameWidth;
    int screenheight, screenwidth;
    /**
     * Start offset from the music picker in whole seconds, taken from the ms extra divided by 1000
     * with integer division.
     */
    double startTime;
    /**
     * Static frame bitmap kept as a screen-width square. If it still holds a bitmap when onCreate
     * runs, onCreate shows it and saves it again to frameFile.
     */
    public static Bitmap bmp;

    /**
     * Music duration in ms, captured when Next is pressed.
     */
    int mDuration;
    Handler mHandler;
    Timer mTimer;
    private NotificationManager notificationManager;
    int save_alert;
    int seekaddval, seekval;
    int pStatus = 0;
    private Handler p_handler = new Handler();
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 30;
    Integer count = 1;
    /**
     * Set when export starts and read by onBackPressed before it finishes.
     */
    boolean flagonclicknext = false;
    boolean isFlagNotification = false;
    /**
     * Number of steps callFurtherLoop waits for; at 0, the first call runs SaveExtraBitmap.
     */
    int length = 0;
    int nextIndex = 1;
    /**
     * Gates the "stop preview" block repeated in the click handlers; each of those blocks sets it
     * back to false.
     */
    Boolean isPlay = false;
    /**
     * Frame items in strip order: asset frames first, then downloaded folders under
     * files/VideoFrame, then remote entries added by onlistLoaded. LANTEDOR_Utils.framePosition
     * indexes this list.
     */
    ArrayList<LANTEDOR_HsItem> list = new ArrayList<LANTEDOR_HsItem>();
    /**
     * Full wake lock acquired in onResume and released in onPause while the editor is visible.
     */
    PowerManager.WakeLock wl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during preview and export; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A window feature request must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lantedor_activity_storymaker);

        mContext = this;
        // These flags are static and would otherwise carry over from an earlier instance, so each
        // new screen clears them.
        Theme_Status = false;
        Theme_Filter = false;
        Theme_Second = false;
        // The binary loads asynchronously and its result is only logged; export assumes the load
        // has finished by the time Next is pressed.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
        // A filterIndex of −1 means no filter. The frame choice is cleared unless go is 0, the
        // value the image-select and arrange buttons set before leaving, so a frame picked earlier
        // survives that round trip.
        LANTEDOR_Utils.filterIndex = -1;
        if (LANTEDOR_Utils.go != 0) {
            LANTEDOR_Utils.framePosition = -1;
        }
        // FindByID must run first, because SetLayout applies sizes to the views it looks up.
        FindByID();
        SetLayout();
        /**************  GPUImage Initialize  *******************************/
        mGpuImage = new GPUImage(mContext);

        /************************* Find View By Id ******************************/
        btn_alertdialog = findViewById(R.id.btn_alertdialog);
        txttme = findViewById(R.id.txttme);
        txttme.setText("2");
        btn_two = findViewById(R.id.btn_two);
        btn_four = findViewById(R.id.btn_four);
        btn_six = findViewById(R.id.btn_six);
        btn_eight = findViewById(R.id.btn_eight);
        btn_ten = findViewById(R.id.btn_ten);

        /* ************************ Theme adapter code ************************************************ */

        themes = new ArrayList<>(Arrays.asList(LANTEDOR_THEMES.values()));

        adapter = new LANTEDOR_CustomGrid(this, themes);
        anim_horizontalScrollView.setAdapter(adapter);

        // Full-size FIT_XY with no margins is the no-frame layout; setOfflineFrame shifts it when
        // a frame with insets is used.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slide_0.setLayoutParams(params);
        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
        // Shows the first chosen photo until generated images arrive.
        // LANTEDOR_Extend.Final_Selected_Image must not be empty.
        Glide.with(this).load(LANTEDOR_Extend.Final_Selected_Image.get(0)).into(slide_0);
        // Shows a blocking progress dialog and restarts the image service; ServiceCompleted later
        // dismisses the dialog and starts playback.
        new set_theme().execute();
        // Restores a frame bitmap from an earlier pass. It is scaled to a screen-width square,
        // shown, and written as a lossless PNG to frameFile, which the FFmpeg command overlays
        // when framePosition is above −1.
        if (bmp != null) {
            try {

                bmp = Bitmap.createScaledBitmap(bmp, LANTEDOR_Utils.getScreenWidth(), LANTEDOR_Utils.getScreenWidth(), false);
                slide_frame.setImageBitmap(bmp);
                slide_frame.setScaleType(ImageView.ScaleType.FIT_XY);

                FileOutputStream out = new FileOutputStream(LANTEDOR_FileUtils1.frameFile);

                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index frameFile twice: once through MediaScannerConnection
            // and once through the scan broadcast.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{LANTEDOR_FileUtils1.frameFile.getAbsolutePath()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            LANTEDOR_MovieMakerActivity.
                    this.sendBroadcast(
                            new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse(LANTEDOR_FileUtils1.frameFile.toString())));
        }
        // Each sbVideo step is one generated image, so dragging the bar moves the slideshow and
        // the music together.
        sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isFromTouch = false;
                seekMediaPlayer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging only seeks while playing. While paused, isFromTouch stays false and
                // onProgressChanged only records slideIndex.
                if (lockRunnable.isPause) {
                    isFromTouch = false;
                } else {
                    isFromTouch = true;
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls also land here, so slideIndex always follows the
                // bar; the display and music follow only during a user drag.
                slideIndex = progress;
                if (isFromTouch) {
                    seekBar.setProgress(slideIndex);
                    displayImage();
                    seekMediaPlayer();
                }
            }
        });


        /****************** Video Play from Image ******************************/
        lastImageIndex = -1;
        // With lastImageIndex at −1 and imageIndex at −1, animate shows slide 0, filtered if a
        // filter is chosen, and stops there.
        animate(slide_0, lastImageIndex, false);
        isPlay = false;
        isFilterClicked = false;
        // The frame strip is built only once per screen; a second run would append a duplicate set
        // of thumbs to llFrameList.
        if (llFrameList.getChildCount() < 1) {

            framesHsTask = new addFrameThumbToHs();
            framesHsTask.execute();
        }

        anim_layout.setVisibility(View.VISIBLE);
        fileList = new ArrayList<String>();
        timeItems = new ArrayList<String>();
        // Index 2, "2.0 Seconds", is the default and matches textFont = 2 set below.
        timeItems.add("1.0 Seconds");
        timeItems.add("1.5 Seconds");
        timeItems.add("2.0 Seconds");
        timeItems.add("2.5 Seconds");
        timeItems.add("3.0 Seconds");
        timeItems.add("3.5 Seconds");
        timeItems.add("4.0 Seconds");
        timeItems.add("4.5 Seconds");
        // Expanding the sheet pauses playback so the slideshow does not advance under the list.
        behavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (!lockRunnable.isPause()) {
                        lockRunnable.pause();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        // Marks the two-second button as the default choice.
        btn_two.setBackgroundColor(Color.parseColor("#7ac5f6"));
        // Output and working folder on external storage, named by a string resource; other methods
        // rebuild it when it is null.
        folderPath = Environment.getExternalStorageDirectory()
                .getPath()
                + "/" + getResources().getString(R.string.foldername);
        // Uses LANTEDOR_Utils.width as it stands before the next lines overwrite it. For a width
        // of 1080 this gives 1080 − 33 = 1047.
        frameWidth = LANTEDOR_Utils.width
                - (LANTEDOR_Utils.width * 15 / 480);
        screenheight = LANTEDOR_Utils.getScreenHeight();
        screenwidth = (LANTEDOR_Utils.getScreenWidth());
        // textFont holds the selected index of the seconds list; 2 is the "2.0 Seconds" entry.
        LANTEDOR_Utils.width = LANTEDOR_Utils.getScreenWidth();
        LANTEDOR_Utils.textFont = 2;
        cus_txt_seconds = findViewById(R.id.cus_txt_seconds);


        /*************************************************************************************/
        initImageLoader();

        Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.foldername);
        setupRecyclerFeed();

        seekslideincrese = findViewById(R.id.seekslideincrese);
        tvSlideCountDesc_Interval = findViewById(R.id.tvSlideCountDesc_Interval);
        tvSlideCountDesc_Interval.setText("2");
        // Progress 0..14 becomes an interval of 1..15 through progress + 1.
        seekslideincrese.setMax(14);
        seekslideincrese.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("","value"+progress);
                // Example: progress 2 gives i = 3, and with 5 bitmaps in slideBitmaps the labels
                // read 15 seconds.
                int i = progress + 1 ;

                tvSlideCountDesc_Interval.setText(String.valueOf(i));


                // Stops the preview and music so the new interval starts from a clean state; music
                // rewinds to the left edge of its slice.
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);

                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    ivBtnPreview2.setImageResource(R.drawable.video_play);

                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();

                        ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                        mPlayer.seekTo(seekMusic.getLeftProgress());

                    }
                }

                tvSlideCount.setText("" + i);
                int size = 0;
                if (slideBitmaps != null) {
                    size = slideBitmaps.size();
                }

                tvSlideCount.setText("" + i);

                cus_txt_seconds.setText("" + (i * size));
                tvSlideDuration.setText((i * size) + " Seconds");



            }

        });

        anim_horizontalScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only a different theme triggers work. The old theme's image folder is deleted in
                // the background, the choice is saved, playback and temp files are reset, the
                // strip highlight refreshes and the image service restarts.
                if (themes.get(position) != application.selectedTheme) {
                    deleteThemeDir(application.selectedTheme.toString());
                    application.selectedTheme = themes.get(position);
                    application.setCurrentTheme(application.selectedTheme.toString());
                    reset();
                    adapter.notifyDataSetChanged();
                    new set_theme().execute();
                }
            }


        });
        /********************* ImageView Listener  ***********************************/

        iv_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the filter panel. Opening it hides the time, music and theme panels so
                // only one panel shows.
                if (filter_layout.getVisibility() == View.VISIBLE) {
                    filter_layout.setVisibility(View.GONE);


                } else {
                    time_layout.setVisibility(View.GONE);
                    music_layout.setVisibility(View.GONE);
                    theme_layout.setVisibility(View.GONE);
                    filter_layout.setVisibility(View.VISIBLE);
                }
                /************************      Filter Effect Code *******************************/
                title_horizontalScrollView.setVisibility(View.VISIBLE);
                linearLayoutFilter.setVisibility(View.VISIBLE);
                // Resets the preview to the first slide with the current filter.
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                isPlay = false;

                // Filter thumbs are generated once; both isFilterClicked and the child-count check
                // guard against appending a second set.
                if (!isFilterClicked) {
                    if (linearLayoutFilter.getChildCount() < 1) {
                        new addThumbToHs().execute();
                    }
                }
                isFilterClicked = true;
            }


        });


        /************************************Frame Change Code ***********************************************/
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // go = 0 tells onCreate to keep the current frame choice when the screen is built
                // again.
                LANTEDOR_Utils.go = 0;
                startActivity(new Intent(LANTEDOR_MovieMakerActivity.this, LANTEDOR_ImageSelectActivity.class));
            }
        });


        iv_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops and releases the player here so reinitMusic can build a new one from
                // whatever track the list returns.
                isFilterClicked = false;

                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    ivBtnPreview2.setImageResource(R.drawable.video_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }

                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    mPlayer.release();
                    mPlayer = null;
                }
                startActivityForResult(new Intent(LANTEDOR_MovieMakerActivity.this, LANTEDOR_MusicListActivity.class), RESULT_FROM_MUSIC);
            }
        });

        iv_time.setOnClickListener(new

                                           View.OnClickListener() {

                                               @Override
                                               public void onClick(View v) {

                                                   /******************** ListView Code **************************************/
                                                   localFontListAdapter = new LANTEDOR_FontListAdapter(getApplicationContext(), timeItems);
                                                   time_listView.setAdapter(localFontListAdapter);
                                                   if (behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                       filter_layout.setVisibility(View.GONE);
                                                   } else {
                                                       behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }

                                           });

        iv_edit.setOnClickListener(new

                                                View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {

                                                        LANTEDOR_Utils.go = 0;
                                                        startActivity(new Intent(LANTEDOR_MovieMakerActivity.this,
                                                                LANTEDOR_ArrangePhotosActivity.class));

                                                    }
                                                });
        // Only stops the preview and music and rewinds the music to the slice start.
        btn_alertdialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("", "===alert Dialog Click");
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    ivBtnPreview2.setImageResource(R.drawable.video_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
            }
        });
        // "power" is the value of Context.POWER_SERVICE. The lock is acquired in onResume and
        // released in onPause, so it must exist before onResume runs.
        wl = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNjfdhotDimScreen");

    }

    @Override
    public void response(Bitmap thumb) {
        // GPUImage calls this once per filter, with a filtered copy of the sample thumbnail,
        // possibly off the UI thread; the views are therefore built in a UI runnable.
        if (addEffectThumbsAsync) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LinearLayout lln = new LinearLayout(getApplicationContext());
                    lln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    lln.setGravity(Gravity.CENTER);
                    int paddingDp = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int paddingDp1 = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    lln.setPadding(paddingDp1, paddingDp, paddingDp1, paddingDp);
                    View w = getLayoutInflater().inflate(R.layout.lantedor_lay_thumb, null);
                    final LinearLayout ll = w.findViewById(R.id.llThumb);
                    ImageView iv = w.findViewById(R.id.ivThumb);

                    iv.setImageBitmap(thumb);
                    // Tags run 1, 2, 3 and so on after the "none" thumb's 0; the click handler
                    // matches thumbs by list position, not by tag.
                    thumbCount++;
                    ll.setTag(thumbCount);
                    ll.setOnClickListener(onclickFilterApply);
                    // Checked again because addFrameThumbToHs can clear the flag between posting
                    // this runnable and running it.
                    if (addEffectThumbsAsync) {
                        ivFilterEffect.add(ll);
                        lln.addView(w);
                        hsViewsFilterList.add((FrameLayout) iv.getParent());
                        linearLayoutFilter.addView(lln);
                    }
                }
            });
        }
    }

    /**
     * Builds the "none" filter thumb at position 0 of ivFilterEffect. addThumbToHs calls it in
     * onPreExecute, so it comes before every filtered thumb.
     */
    public void addDefaultThumb() {
        LinearLayout lln = new LinearLayout(getApplicationContext());
        lln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lln.setGravity(Gravity.CENTER);
        int paddingDp = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
        int paddingDp1 = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
        lln.setPadding(paddingDp1, paddingDp, paddingDp1, paddingDp);
        View w = getLayoutInflater().inflate(R.layout.lantedor_lay_thumb, null);
        final LinearLayout ll = w.findViewById(R.id.llThumb);
        ImageView iv = w.findViewById(R.id.ivThumb);
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.lf_none_unpresed);
        // extractThumbnail centre-crops the bitmap to a 100 × 100 square.
        b = ThumbnailUtils.extractThumbnail(b, 100, 100);
        iv.setImageBitmap(b);
        ll.setTag(0);
        ll.setOnClickListener(onclickFilterApply);
        ivFilterEffect.add(ll);
        lln.addView(w);
        hsViewsFilterList.add((FrameLayout) iv.getParent());
        linearLayoutFilter.addView(lln);
    }

    private void setupRecyclerFeed() {

        this.recyclerView = findViewById(R.id.recyclerView);
        // Horizontal list that lays out 300 extra pixels beyond the viewport, so nearby items are
        // ready before they scroll in. It starts hidden, and onBackPressed hides it again.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this.mContext, android.widget.LinearLayout.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        this.recyclerView.setLayoutManager(horizontalLayoutManager);
        this.recyclerView.setVisibility(View.GONE);
    }


    /**************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, which keeps acquire and release balanced across
        // visits.
        wl.acquire();
        // Restores the working paths when they are unset.
        if (folderPath == null || folderPath.equals("")) {
            folderPath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/" + getResources().getString(R.string.foldername);

        }
        if (Theme_Path == null) {
            Theme_Path = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.foldername);
        }
        // imageLoader is needed by the frame strip and by onlistLoaded.
        if (imageLoader == null) {
            initImageLoader();
        }
        Log.e("", "Music ===");
        // Receiver for the image service's completion; onPause unregisters it.
        registerReceiver(serviceCompleted, new IntentFilter("com.servicecomplete"));

    }

    /**************************************************************************/
    private void FindByID() {

        linearLayout = findViewById(R.id.layout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar = findViewById(R.id.layoutToolbar);
        anim_horizontalScrollView =findViewById(R.id.anim_horizontalScrollView);
        title_horizontalScrollView = findViewById(R.id.title_horizontalScrollView);
        hsFrameList = findViewById(R.id.hsFrameList);
        llFrameList = findViewById(R.id.llFrameList);
        iv_music = findViewById(R.id.iv_music);
        iv_add = findViewById(R.id.iv_add);
        tvEndVideo = findViewById(R.id.tvEndVideo);
        filter_layout = findViewById(R.id.filter_layout);
        sbVideo = findViewById(R.id.sbVideo);
        time_layout = findViewById(R.id.time_layout);
        iv_edit = findViewById(R.id.iv_edit);
        iv_filter = findViewById(R.id.iv_filter);
        linearLayoutFilter = findViewById(R.id.linearLayoutFilter);
        flLoader = findViewById(R.id.r222);
        // The container shares the filter listener. A click on the container matches none of
        // ivFilterEffect's entries, so nothing changes.
        linearLayoutFilter.setOnClickListener(onclickFilterApply);
        ivBtnAddMusic = findViewById(R.id.ivBtnAddMusic);
        ivBtnAddMusic.setOnClickListener(onclickAddMusic);
        relativeprogress = findViewById(R.id.relativeprogress);
        iv_time = findViewById(R.id.iv_time);

        time_listView = findViewById(R.id.timelist_View);
        // A tap on the seconds list stores the new per-slide time, restarts from the first image
        // and rebuilds the music player.
        time_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LANTEDOR_Utils.textFont = position;
                localFontListAdapter.notifyDataSetChanged();
                // Returns to the first generated image; the bar's listener sets slideIndex to 0.
                sbVideo.setProgress(0);
                int slideCount = 0;
                if (slideBitmaps != null) {
                    slideCount = slideBitmaps.size();
                }
                String selectTime = timeItems.get(position);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Float.parseFloat trims the space left after removing "Seconds", so "2.5 Seconds"
                // gives 2.5.
                seconds = Float.parseFloat(selectTime.replace("Seconds", ""));
                application.setSecond(seconds);
                localFontListAdapter.notifyDataSetChanged();
                // Example with 4 photos: 1.0 s gives 1 × 4 − 1 = 3, and 2.5 s gives 2.5 × 4 − 1 −
                // 2 = 7.
                if (application.getSecond() == 1) {
                    totalSecond = (application.getSecond() * LANTEDOR_Extend.Final_Selected_Image.size()) - 1;
                } else {
                    totalSecond = (application.getSecond() * LANTEDOR_Extend.Final_Selected_Image.size()) - 1 - 2;
                }
                // Restarts the tick loop so the new interval applies at once.
                if (lockRunnable.isPause) {
                    lockRunnable.play();
                }

                tvSlideDuration.setText(slideCount * seconds + " Seconds");
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                        seekMusic.setSliceBlocked(false);
                        mPlayer.seekTo(seekMusic.getLeftProgress());
                        seekMusic.removeVideoStatusThumb();
                    }
                }
                // The player is rebuilt against audioPath after being paused above.
                reinitMusic();
                // animate reads usersec for its hold time, so "2.5" becomes 2500 ms.
                usersec = "" + seconds;
                int size = 0;
                if (slideBitmaps != null) {
                    size = slideBitmaps.size();
                }
                tvSlideCount.setText("" + seconds);

                tvSlideCountDesc_Interval.setText("" + (size * seconds));

                try {
                    tvEndVideo.setText(formatTimeUnit(Integer.parseInt("" + seconds) * size * 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });


        slide_frame = findViewById(R.id.slide_frame);
        flPreview = findViewById(R.id.flPreview);
        flPreview.setOnClickListener(onclickPreview);
        music_layout = findViewById(R.id.music_layout);
        theme_layout = findViewById(R.id.theme_layout);
        anim_layout = findViewById(R.id.anim_layout);
        tvStartVideo = findViewById(R.id.tvStartVideo);
        slide_0 = findViewById(R.id.slide_1);
        tvSlideDuration = findViewById(R.id.tvSlideDuration2);
        tvStartVideo.setText("00:00");
        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);
        ivBtnNext = findViewById(R.id.ivBtnNext);
        ivBtnNext.setOnClickListener(onclickNext);
        llSlideDetail = findViewById(R.id.SlideDetail);
        ivPreview = findViewById(R.id.ivPreview);
        ivBtnPreview = findViewById(R.id.ivBtnPreview);
        // Looked up with the same id as ivBtnPreview, so both fields refer to the same view.
        ivBtnPreview2 = findViewById(R.id.ivBtnPreview);
        ivBtnPreview.setOnClickListener(onclickPreview);
        tvNoofSlide = findViewById(R.id.tvNoofSlide);
        ivBtnDecrement = findViewById(R.id.ivBtnDecrement);
        // The slide-count buttons step the per-slide seconds shown in tvSlideCount between 1 and
        // 99.
        ivBtnDecrement.setOnClickListener(onclickSlideDecrement);
        ivBtnIncrement = findViewById(R.id.ivBtnIncrement);
        ivBtnIncrement.setOnClickListener(onclickSlideIncrement);
        tvSlideCount = findViewById(R.id.tvSlideCount);
        tvSlideCount.setText("2");
        llMusicView = findViewById(R.id.MusicView);
        tvMusicTitle = findViewById(R.id.tvMusicTitle);

        ivBtnMusicClear = findViewById(R.id.ivBtnMusicClear);
        ivBtnMusicClear.setOnClickListener(onclickMusicClear);

        ivBtnMusicPlay = findViewById(R.id.ivBtnMusicPlay);
        ivBtnMusicPlay.setOnClickListener(onclickMusicPlay);

        seekMusic = findViewById(R.id.seekMusic);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        tvSeekLeft = findViewById(R.id.tvSeekLeft);
        tvSeekRight = findViewById(R.id.tvSeekRight);
        hsBottomView = findViewById(R.id.hsBottomView);
        llBottomView = findViewById(R.id.llBottomView);
        llHSView = findViewById(R.id.llHSView);
        // Font from the app's assets, applied to the toolbar title and to both time labels.
        typeface = Typeface.createFromAsset(getAssets(), "ebrima.ttf");
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(typeface);
        tvStartVideo.setTypeface(typeface);
        tvEndVideo.setTypeface(typeface);
    }

    /**************************************************************************/
    @Override
    public void onClick(View view) {

        // Finds the tapped view in the frame-thumb list. Its position goes into Theme_Number, the
        // side list is cleared, and the preview and music stop.
        for (int i = 0; i < ivThumbEffect.size(); i++) {
            if (view == ivThumbEffect.get(i)) {
                Log.e("", "Original Selected Item" + i);

                Theme_Number = i;
                if (llHSView.getChildCount() > 0) {
                    llHSView.removeAllViews();
                }
                if (isPlay) {
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);

                    ivBtnPreview.setImageResource(R.drawable.video_play);
                    ivBtnPreview2.setImageResource(R.drawable.video_play);
                    isPlay = false;
                }
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                        mPlayer.seekTo(seekMusic.getLeftProgress());

                    }
                }
                break;
            }
        }
    }

    public String getConvertedValue(int intVal) {
        // Converts tenths to a one-decimal string, so 25 becomes "2.5". String.format without a
        // Locale uses the device locale, so the separator can be a comma.
        float floatVal = .1f * intVal;
        return String.format("%.01f", floatVal);
    }

    /***********
     * Animation Code
     *****************************************************************/
    private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {

        // Hold time per slide in ms, taken from usersec: "2" gives 2000.
        int delay;
        delay = (int) (Float.parseFloat(usersec) * 1000);


        // Hidden while the next image is chosen; the end handler makes slide_0 visible again.
        imageView.setVisibility(View.INVISIBLE);//hide the first image
        // Different indexes mean a step forward and show slideBitmaps[imageIndex]. Equal indexes,
        // as in the −1/−1 reset call, show slideBitmaps[imageIndex + 1], which is slide 0.
        if (lastImageIndex != imageIndex) {
            if (slideBitmaps.size() > 0) {
                if (LANTEDOR_Utils.filterIndex == -1) {
                    imageView.setImageBitmap(slideBitmaps.get(imageIndex));
                } else {
                    // Every slide shown gets the same filter from fList.
                    mGpuImage.setFilter(fList.get(LANTEDOR_Utils.filterIndex));
                    mGpuImage.setImage(slideBitmaps.get(imageIndex));
                    imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                }
            }
        } else if (slideBitmaps.size() > 0) {

            if (LANTEDOR_Utils.filterIndex == -1) {
                imageView.setImageBitmap(slideBitmaps.get(imageIndex + 1));
            } else {
                mGpuImage.setFilter(fList.get(LANTEDOR_Utils.filterIndex));
                mGpuImage.setImage(slideBitmaps.get(imageIndex + 1));
                imageView.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
            }
        }
        //next image is loaded here
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);//fade in
        // With an instant fade-in and a 1 ms fade-out that starts after delay, each image stays
        // for delay ms before the end handler runs.
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(0);
        Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);//fade out after the slide delay
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(delay + 0);
        fadeOutAnimation.setDuration(1);

        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeInAnimation);
        animation.addAnimation(fadeOutAnimation);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

                // After a forward step, the chain goes on while images remain and marks this index
                // as the last one. After the final slide it restarts at 0 if forever is set, then
                // rests on slide 0. With 3 slides starting at 0, the chain runs 0 → 1 → 2 and then
                // shows slide 0 and clears isPlay.
                if (lastImageIndex != imageIndex) {
                    if ((slideBitmaps.size() - 1) > imageIndex) {
                        lastImageIndex = imageIndex;
                        animate(imageView, imageIndex + 1, forever);
                        //recursive call
                    } else {
                        if (forever) {
                            animate(imageView, 0, forever);
                            //recursive call
                        }
                        lastImageIndex = -1;
                        isPlay = false;

                        slide_0.setVisibility(View.VISIBLE);

                        if (slideBitmaps.size() > 0) {
                            if (LANTEDOR_Utils.filterIndex == -1) {
                                slide_0.setImageBitmap(slideBitmaps.get(0));
                            } else {
                                mGpuImage.setFilter(fList.get(LANTEDOR_Utils.filterIndex));
                                mGpuImage.setImage(slideBitmaps.get(0));
                                slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());

                            }
                        }
                    }
                } else {

                    // Reset path: rests on slide lastImageIndex + 1, which is slide 0 when
                    // lastImageIndex is −1.
                    slide_0.setVisibility(View.VISIBLE);

                    if (isBackFromMusic) {
                        lastImageIndex = -1;
                    }
                    if (slideBitmaps.size() > 0) {
                        if (LANTEDOR_Utils.filterIndex == -1) {
                            slide_0.setImageBitmap(slideBitmaps.get(lastImageIndex + 1));
                        } else {
                            mGpuImage.setFilter(fList.get(LANTEDOR_Utils.filterIndex));
                            mGpuImage.setImage(slideBitmaps.get(lastImageIndex + 1));
                            slide_0.setImageBitmap(mGpuImage.getBitmapWithFilterApplied());
                        }

                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });


    }

    /*******
     * Formats milliseconds as mm:ss
     **************************************************************************/

    @SuppressLint("NewApi")
    private String formatTimeUnit(long millis) throws ParseException {

        // 75 000 ms gives 1 minute and 75 − 60 = 15 seconds, printed "01:15"; minutes are not
        // capped at 59.
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }


    /*************************************************************************************/
    @Override
    public void onBackPressed() {
        // Back first collapses the seconds sheet and stops the preview, then works through the
        // states below in order.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        if (isPlay) {
            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            ivBtnPreview.setVisibility(View.VISIBLE);

            ivBtnPreview.setImageResource(R.drawable.video_play);
            ivBtnPreview2.setImageResource(R.drawable.video_play);
            isPlay = false;
        }

        // In the normal state, back pauses the music and then closes the recycler list, or else
        // the slide detail, or else cleans up and leaves.
        if (backPage == 99) {

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    seekMusic.setSliceBlocked(false);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    seekMusic.removeVideoStatusThumb();
                }
            }


            if (Theme_Status == true) {

                recyclerView.setVisibility(View.GONE);

                Theme_Status = false;

            } else {
                if (Theme_Second == true) {
                    llSlideDetail.setVisibility(View.GONE);
                    Theme_Second = false;
                } else {
                    // Only top-level .jpg and .png files in the tmp folder are removed; files
                    // whose names start with "crop" are kept.
                    folderPath = Environment.getExternalStorageDirectory()
                            .getPath()
                            + "/"
                            + getResources().getString(R.string.foldername)
                            + "/tmp";
                    removeFrameImageNoCrop(folderPath);

                    // Clears the static choices so the next editor starts with no filter and no
                    // theme name.
                    LANTEDOR_Utils.filterIndex = -1;
                    LANTEDOR_Utils.themeName = null;
                    if (flagonclicknext) {

                        finish();

                    } else {
                        finish();
                    }
                }

            }
        } else {
            Log.e("", "===yes ==");

            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }

            // In any other state, back closes the side views and returns backPage to 99, so the
            // next back follows the normal path.
            backPage = 99;
            if (llHSView.getChildCount() > 0) {
                llHSView.removeAllViews();
            }

            recyclerView.setVisibility(View.GONE);
        }
    }

    private void deleteThemeDir(final String theme) {
        // Deletes on a worker thread so the UI is not blocked. The thread is not joined, so the
        // caller continues at once.
        final Thread background = new Thread() {

            public void run() {
                LANTEDOR_FileUtils1.deleteThemeDir(theme);
            }
        };

        // Start thread
        background.start();
    }

    private String[] getNames(String path) {
        String[] names = null;
        try {
            // AssetManager.list returns names relative to the folder, and each is prefixed here:
            // "frame" with "f1.png" gives "frame/f1.png".
            names = getAssets().list(path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = path + "/" + names[i];
        }

        return names;
    }

    /**
     * Applies the frame at selectedFrame, which callers set first. It may run on the frame-strip
     * worker thread, so view changes go through runOnUiThread.
     */
    private void setOfflineFrame() {
        final LANTEDOR_HsItem item = list.get(selectedFrame);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d("word", "LANTEDOR_Utils w: " + LANTEDOR_Utils.width);
                // Swaps "thumb" for "frame" in the item path to load the full-size frame image,
                // decoded at a LANTEDOR_Utils.width square.
                Bitmap b = LANTEDOR_BitmapCompression.decodeSampledBitmapFromLocal(mContext, item.path.replace("file:", "").replace("thumb", "frame"), LANTEDOR_Utils.width, LANTEDOR_Utils.width);
                slide_frame.setImageBitmap(b);
                try {
                    FileOutputStream out = new FileOutputStream(LANTEDOR_FileUtils1.frameFile);
                    // Saved as a screen-width square PNG to frameFile, the overlay input of the
                    // FFmpeg command.
                    Bitmap.createScaledBitmap(b, LANTEDOR_Utils.getScreenWidth(), LANTEDOR_Utils.getScreenWidth(), false).compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // dimen.txt sits next to the frame image.
        String path = new File(item.path).getParentFile().getPath() + "/dimen.txt";
        path = path.replace("file:", "");
        LANTEDOR_FramePointSet fps = new LANTEDOR_FramePointSet();
        // Defaults used when dimen.txt is missing: no offset and the LANTEDOR_Utils size.
        fps.left = 0;
        fps.top = 0;
        fps.width = LANTEDOR_Utils.width;
        fps.height = LANTEDOR_Utils.height;
        Log.d("word", "fps w: " + LANTEDOR_Utils.width);
        try {

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path)));

            // The first line holds left, top, right and bottom insets in percent of frameWidth.
            // Example: frameWidth 1047 and "10 12 10 20" give left 104 and top 125, so width is
            // 1047 − 208 = 839 and height is 1047 − 334 = 713.
            int[] dimen = toIntArray(br.readLine());
            Log.d("word", "flpreview width: " + flPreview.getHeight());
            fps.left = frameWidth * dimen[0] / 100;
            fps.top = frameWidth * dimen[1] / 100;
            int right = frameWidth * dimen[2] / 100;
            int bottom = frameWidth * dimen[3] / 100;

            fps.width = frameWidth - (fps.left + right);
            fps.height = frameWidth - (fps.top + bottom);
            Log.d("word", "fps w: " + fps.width);

            br.close();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Only left and top are applied, as margins on slide_0; width and height are not used
        // here.
        params.setMargins(fps.left, fps.top, 0, 0);


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                slide_0.setLayoutParams(params);
                slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

    }

    public int[] toIntArray(String line) {
        // Splits on every single whitespace character. Any token that is not a number, including
        // the empty token between two spaces, becomes −1.
        String[] arr = line.split("\\s");

        int[] ret = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            try {
                ret[i] = Integer.parseInt(arr[i]);
            } catch (NumberFormatException nfe) {
                ret[i] = -1;
                nfe.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case RESULT_FROM_MUSIC:
                    // Checks the activity's own launch intent; the result values themselves are
                    // read from data.
                    if (getIntent() != null) {
                        slideIndex = 0;

                        application.isFromSdCardAudio = true;
                        // Integer division turns ms into whole seconds, so 4500 gives 4.
                        startTime = data.getIntExtra("SeekTime", 0) / 1000;
                        audioPath = data.getStringExtra("audiopath");
                        ivBtnAddMusic.setVisibility(View.GONE);
                        select_music_path = audioPath;
                        // The picked file becomes tempFile, the audio file that a successful
                        // export removes.
                        tempFile = new File(audioPath);
                        reinitMusic();
                        LANTEDOR_PreferenceManager.setisMusic(true);
                    }
                    // Restarts from the first image; the bar listener sets slideIndex to 0.
                    sbVideo.setProgress(0);
                    break;
                case RESULT_FROM_THEMES:
                    String n;
                    // Square mode uses the prefix n, portrait uses p, and anything else uses l.
                    // The prefix plus underscore is removed from the theme file name, so
                    // "p_sunset.png" in portrait mode gives "sunset.png".
                    String imgMode = LANTEDOR_PreferenceManager.getImageMode();
                    if (imgMode.equals("square")) {
                        n = "n";
                    } else {
                        if (imgMode.equals("portrait")) {
                            n = "p";
                        } else {
                            n = "l";
                        }
                    }
                    String tName = new File(LANTEDOR_Utils.themeName.replace("file://", "")).getName().replace(n + "_", "");

                    if (folderPath == null) {
                        folderPath = Environment.getExternalStorageDirectory()
                                .getPath()
                                + "/"
                                + getResources().getString(R.string.foldername);
                    }


                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        // Releasing frees the native player, and nulling the field makes later checks skip it.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // ImageLoader is a process-wide singleton, so clearing its caches here affects every user
        // of it.
        if (imageLoader != null) {
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
        }
    }


    private void callFurtherLoop() {
        // Each call counts one finished step. When the count reaches length, SaveExtraBitmap
        // copies frame_00001.jpg to frame_00000.jpg.
        processCnt++;
        if (processCnt >= length) {
            new SaveExtraBitmap().execute();
        }
    }

    private void removeFrameImage(String folderPath) {
        // Deletes top-level .jpg and .png files only; subfolders and upper-case ".JPG" names are
        // left.
        File file = new File(folderPath);
        if (file.exists()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                File f = null;
                for (int i = 0; i < listFile.length; i++) {
                    f = listFile[i];
                    if (f.getName().endsWith(".jpg")
                            || f.getName().endsWith(".png")) {
                        f.delete();

                    }
                }
            }
        }
    }

    private void removemusic(String folderPath) {
        // Same scan for .mp3 files; a missing folder or a null listing does nothing.
        File file = new File(folderPath);
        if (file.exists()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                File f = null;
                for (int i = 0; i < listFile.length; i++) {
                    f = listFile[i];
                    if (f.getName().endsWith(".mp3")) {
                        f.delete();

                    }
                }
            }
        }
    }

    private void removeFrameImageNoCrop(String folderPath) {
        // Like removeFrameImage, but keeps files whose names start with "crop".
        File file = new File(folderPath);
        if (file.exists()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                File f = null;
                for (int i = 0; i < listFile.length; i++) {
                    f = listFile[i];
                    if ((f.getName().endsWith(".jpg")
                            || f.getName().endsWith(".png"))
                            && !f.getName().startsWith("crop")) {
                        f.delete();

                    }
                }
            }
        }
    }

    /*************************** Image Loader Methods************************************/
    DisplayImageOptions optsFull;
    DisplayImageOptions optsThumb;
    ImageLoader imageLoader;

    private void initImageLoader() {
        // Full option: no down-scaling, 8-bit ARGB and a placeholder while loading. onlistLoaded
        // uses it for items marked available.
        this.optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(R.drawable.trans)
                .displayer(new RoundedBitmapDisplayer(14))
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Thumb option: scaled exactly to the view and decoded as ARGB_4444, half the bytes per
        // pixel of ARGB_8888. It is also the default for displayImage.
        this.optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(14))
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
        // Weak references let the memory cache drop bitmaps under memory pressure.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(this.optsThumb)
                .memoryCache(new WeakMemoryCache()).build();
        // init applies the configuration to the singleton, and imageLoader keeps a reference for
        // this screen.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
    }


    public void callEditIntent(String url) {
        // Stops the preview and music before switching the theme image.
        if (isPlay) {
            lastImageIndex = -1;
            animate(slide_0, lastImageIndex, false);
            ivBtnPreview.setVisibility(View.VISIBLE);

            ivBtnPreview.setImageResource(R.drawable.video_play);
            ivBtnPreview2.setImageResource(R.drawable.video_play);
            isPlay = false;
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                seekMusic.setSliceBlocked(false);
                mPlayer.seekTo(seekMusic.getLeftProgress());
                seekMusic.removeVideoStatusThumb();
            }
        }


        LANTEDOR_Utils.themeName = url;
        modePrefix = "n";
        String name = new File(LANTEDOR_Utils.themeName.replace(
                "file://", "")).getName().replace(modePrefix + "_", "");
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + "/"
                    + getResources().getString(R.string.foldername);
        }
        String frameFilterPath = folderPath
                + "/Themes/" + modePrefix + "_thumb_" + name;
        new File(frameFilterPath);


    }

    private void saveImage(int i, boolean forawit) {

        LANTEDOR_Utils.getScreenHeight();
        LANTEDOR_Utils.getScreenWidth();
        // Writes LANTEDOR_Utils.bitmap into the current theme's image folder; if that folder does
        // not exist, it returns without writing.
        File imageDirectory = LANTEDOR_FileUtils1.getImageDirectory(application.selectedTheme.toString());
        if (!(new File(imageDirectory.getAbsolutePath()).exists())) return;

        File themeImageDirectory = new File(imageDirectory.getAbsolutePath());
        if (!themeImageDirectory.exists()) {
            themeImageDirectory.mkdir();
        }

        // Uses five-digit names, so i = 7 gives img00007.jpg, which matches the img%5d.jpg input
        // pattern of the FFmpeg command.
        File imgFile = new File(imageDirectory.getAbsolutePath(), "img" + String.format(Locale.US, "%05d", i) + ".jpg");
        Log.v("file", "" + imgFile);
        try {
            FileOutputStream out = new FileOutputStream(imgFile);
            // Encodes as JPEG at quality 100; createScaledImage must already have composed the
            // bitmap.
            LANTEDOR_Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getFileList(String path) {
        // Starts a fresh list on each call. Entries come from MyFileNameFilter minus img00000.jpg,
        // in the order listFiles returns, which Java does not define.
        fileList = new ArrayList<String>();
        File file = new File(path);
        if (file.exists()) {
            File[] listFile = file.listFiles(new MyFileNameFilter());
            if (listFile != null) {
                int length = listFile.length;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        if (!listFile[i].getName().equals("img00000.jpg")) {
                            fileList.add(listFile[i].getAbsolutePath());
                        }
                    }
                }
                Log.v("filelistsize", "" + fileList.size());
            }
        }
    }

    public Bitmap bitmapResize(Bitmap bitmap) {
        // Fits the bitmap in flPreview while keeping its aspect ratio. With a 1000 × 800 preview,
        // a 2000 × 1000 bitmap becomes 1000 × 500 and a 1000 × 3000 bitmap becomes 266 × 800.
        // flPreview must be laid out, because zero sizes make createScaledBitmap throw.
        int width = flPreview.getWidth();
        int height = flPreview.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth >= bitmapHeight) {
            int scaledHeight = bitmapHeight * width / bitmapWidth;
            if (scaledHeight > height) {
                width = width * height / scaledHeight;
            } else {
                height = scaledHeight;
            }
        } else {
            int scaledWidth = bitmapWidth * height / bitmapHeight;
            if (scaledWidth > width) {
                height = height * width / scaledWidth;
            } else {
                width = scaledWidth;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops filter thumbs from being appended and starts fresh frame-thumb and item lists,
            // so positions begin at 0.
            addEffectThumbsAsync = false;
            ivThumbEffect = new ArrayList<LinearLayout>();
            list.clear();


        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Asset frames come first, so each one's list index equals its position in the assets
            // "frame" folder.
            names = getNames("frame");
            for (String name : names) {
                list.add(new LANTEDOR_HsItem("assets://" + name, true));
            }

            // Downloaded frames live in files/VideoFrame, one folder per frame containing
            // frame.png; the folder is created if absent.
            File imgFile = new File(getFilesDir() + "/VideoFrame");
            if (!imgFile.exists()) {
                imgFile.mkdirs();
            }

            File[] fileList = imgFile.listFiles();

            for (int i = 0; i < fileList.length; i++) {
                if (LANTEDOR_Utils.isFromOnlineFrame) {
                    // A frame just fetched online is found by path. Its index is names.length + i
                    // because asset frames come first.
                    if (fileList[i].getAbsolutePath().equals(LANTEDOR_Utils.onlineFramePath)) {

                        LANTEDOR_Utils.framePosition = names.length + i;
                        selectedFrame = names.length + i;
                    }
                }
                list.add(new LANTEDOR_HsItem("file://" + fileList[i].getAbsolutePath() + "/frame.png", true));
            }
            // The online frame is applied once, then the flag is cleared.
            if (LANTEDOR_Utils.isFromOnlineFrame) {
                setOfflineFrame();
                LANTEDOR_Utils.isFromOnlineFrame = false;
            }
            // Looks up remote frames; onlistLoaded adds any newly found names.
            new LANTEDOR_PrefetchData(LANTEDOR_MovieMakerActivity.this, "frame").execute();


            // One UI runnable per item builds its thumb, so both the tag and the position in
            // ivThumbEffect equal the item's index in list.
            int size = list.size();

            for (int i = 0; i < size; i++) {
                if (!framesHsTask.isCancelled()) {
                    final int pos = i;
                    runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            LinearLayout lln = new LinearLayout(getApplicationContext());
                            lln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            lln.setGravity(Gravity.CENTER);
                            int paddingDp = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                            int paddingDp1 = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);

                            lln.setPadding(paddingDp1, paddingDp, paddingDp1, paddingDp);
                            View w = getLayoutInflater().inflate(R.layout.lantedor_lay_thumb, null);
                            final LinearLayout ll = w.findViewById(R.id.llThumb);
                            ImageView iv = w.findViewById(R.id.ivThumb);
                            TextView tv = w.findViewById(R.id.tvEffectName);
                            tv.setText("");
                            // The thumb is 150/1080 of screen width by 150/1920 of screen height,
                            // which is 150 × 150 on a 1080 × 1920 screen.
                            FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels
                                    * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
                            parm.gravity = Gravity.CENTER;
                            iv.setLayoutParams(parm);
                            // The first item, the "no frame" choice, has no background.
                            if (pos == 0) {
                                iv.setBackground(null);
                            }
                            // A 1 × 1 px size keeps the label from taking visible space.
                            LinearLayout.LayoutParams lptext = new LinearLayout.LayoutParams(1, 1);
                            tv.setLayoutParams(lptext);
                            LANTEDOR_HsItem item = list.get(pos);
                            imageLoader.displayImage(item.path, iv, optsThumb);
                            ll.setTag("" + pos);
                            ll.setOnClickListener(onclickFrameApply);
                            ivThumbEffect.add(ll);
                            lln.addView(w);
                            llFrameList.addView(lln);
                            hsViewsList.add((FrameLayout) iv.getParent());
                        }
                    });
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }

    }

    private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Builds a new list, then the "none" thumb at position 0, then sets the flag that lets
            // response() append filtered thumbs.
            ivFilterEffect = new ArrayList<LinearLayout>();

            addEffectThumbsAsync = true;
            addDefaultThumb();


        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Resets the tag counter after generation.
            thumbCount = 0;


        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The app icon, centre-cropped to 100 × 100, is the sample run through every filter in
            // fList; the results arrive one by one in response().
            Bitmap b = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            b = ThumbnailUtils.extractThumbnail(b, 100, 100);
            GPUImage.getBitmapForMultipleFilters(b, fList,
                    LANTEDOR_MovieMakerActivity.this);
            return null;
        }

    }

    public static class MyFileNameFilter implements FilenameFilter {
        public boolean accept(File dir, String filename) {
            // Case-insensitive prefix "img00": it accepts img00000.jpg to img00999.jpg, while
            // "img01000.jpg" starts with "img01" and is rejected.
            if (filename.toLowerCase().startsWith("img00")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**************************************************************************************/
    @SuppressLint("SimpleDateFormat")
    public class ProcessVideo extends AsyncTask<Integer, Integer, List<String>> {
        String[] args;
        File imgDir;

        @Override
        protected void onPreExecute() {
            // Blocking dialog. The FFmpeg success or failure callback dismisses it, not this task.
            pd = new ProgressDialog(mContext);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @SuppressLint("SdCardPath")
        @Override
        protected List<String> doInBackground(Integer... params) {
            Calendar c = Calendar.getInstance();
            // A day_month_year_hour_minute_second stamp makes each output name unique to the
            // second.
            SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
            String formattedDate = df.format(c.getTime());
            // The generated images for the selected theme are the video's input frames.
            imgDir = LANTEDOR_FileUtils1.getImageDirectory(application.selectedTheme.toString());
            outputPath = folderPath + "/Portrait";
            File portrait = new File(outputPath);
            if (!portrait.exists()) {
                portrait.mkdirs();
            }

            // Final path: external storage root, the app folder, then Video_<stamp>.mp4.
            outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.foldername) + "/Video_" + formattedDate + ".mp4";

            float dur = Float.parseFloat("" + tvSlideDuration.getText().toString().replace(" Seconds", ""));
            dur = dur * 1000;
            String[] command;
            // With a frame, the input rate is the rational text "22.0/<seconds>" (2.0 gives
            // "22.0/2.0"). The frame PNG is scaled to screen width keeping its aspect and overlaid
            // at the top-left, audio is the third input, and output is H.264/AAC at 30 fps cut to
            // tvEndVideo's mm:ss.
            if (LANTEDOR_Utils.framePosition > -1) {
                command = new String[]{"-y", "-r", "22.0/" + application.getSecond(), "-i", imgDir.getAbsolutePath() + "/img%5d.jpg", "-i", LANTEDOR_FileUtils1.frameFile.getAbsolutePath(), "-ss", "0", "-i", audioPath, "-filter_complex", "[1]scale=" + LANTEDOR_Utils.getScreenWidth() + ":-1[b];[0:v][b]overlay", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-t", tvEndVideo.getText().toString(), "-strict", "experimental", "-preset", "ultrafast", outputPath};
            } else {
                // Without a frame, the rate is computed here, so 22.0 / 2.0 gives "11.0". The -map
                // options pick the first stream of the images and of the audio.
                command = new String[]{"-y", "-r", "" + (22.0) / application.getSecond(), "-i", imgDir.getAbsolutePath() + "/img%5d.jpg", "-ss", "0", "-i", audioPath, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-t", tvEndVideo.getText().toString(), "-strict", "experimental", "-preset", "ultrafast", outputPath};
            }
            if (command.length != 0) {
                // execute returns at once; the result arrives in the handler inside
                // execFFmpegBinary.
                execFFmpegBinary(command);
            } else {
                Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_LONG).show();
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<String> result) {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }




    /*************************** Starts the image creator service for the theme ********************************************/
    public class set_theme extends AsyncTask<Void, Integer, Void> {
        String[] args;
        File imgDir;

        @Override
        protected void onPreExecute() {
            // Blocking dialog that ServiceCompleted dismisses when the image service reports
            // completion.
            pd = new ProgressDialog(mContext);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @SuppressLint("SdCardPath")
        @Override
        protected Void doInBackground(Void... params) {
            application = LANTEDOR_PreferenceManager.getInstance();
            // Clearing first means displayImage only sees images from this run.
            application.videoImages.clear();
            LANTEDOR_PreferenceManager.isBreak = false;

            Intent i = new Intent(LANTEDOR_MovieMakerActivity.this, LANTEDOR_ImageCreatorService.class);
            i.putExtra("selected_theme", application.getCurrentTheme());
            // Stopping and then starting makes the service begin again for the selected theme,
            // even if it was already running.
            stopService(i);
            startService(i);
            // Starts the theme music or the user's track.
            setTheme();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }


    }



    /***********************************************************************************/

    public void setTheme() {
        // A track from storage plays straight away. Otherwise ThemeMusicThread first copies the
        // theme's music and starts playback when done.
        if (application.isFromSdCardAudio) {
            lockRunnable.custome_audio_play();
        } else {
            new ThemeMusicThread().start();
        }
    }

    private void reinitMusic() {

        // No music data means no track has been prepared yet, so nothing is built.
        if (application.getMusicData() == null) return;

        if (mPlayer != null) {
            mPlayer.release();
        }
        // MediaPlayer.create returns a player that is already prepared; looping keeps the music
        // going for long slideshows.
        mPlayer = MediaPlayer.create(this, Uri.parse(audioPath));
        mPlayer.setLooping(true);
        try {
            mPlayer.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
        }

    }

    private synchronized void displayImage() {
        try {
            // Past the last image: rewind to 0, stop playback and music, and reset the clock.
            if (slideIndex >= application.videoImages.size()) {
                slideIndex = 0;
                lockRunnable.stop();
                tvStartVideo.setText("00:00");
            } else {
                // Music starts with the second image.
                if (slideIndex > 0 && mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.start();
                }
                slideIndex %= application.videoImages.size();
                // The signature uses the current time, so each load gets a new cache key and files
                // rewritten under the same name are read again.
                Glide.with(this).load(application.videoImages.get(slideIndex)).asBitmap()
                        .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new ThumbnailTarget());
                slideIndex++;
                // During a drag the user's position wins, so the bar is not moved.
                if (!isFromTouch) {
                    sbVideo.setProgress(slideIndex);
                }
                // 30 generated images per slide
                int elapsed = (int) (slideIndex / 30.0f * application.getSecond());
                // Example: slideIndex 45 at 2.0 s gives 45 / 30 × 2 = 3, shown as 00:03.
                int minutes = elapsed / 60;
                int secs = elapsed % 60;
                tvStartVideo.setText(String.format("%02d:%02d", minutes, secs));
                // Example: 6 photos at 2.0 s give (6 − 1) × 2 = 10, shown as 00:10.
                int total = (int) ((LANTEDOR_Extend.Final_Selected_Image.size() - 1) * application.getSecond());
                tvEndVideo.setText(String.format("%02d:%02d", total / 60, total % 60));
            }
        } catch (Exception e) {
        }
    }

    private void seekMediaPlayer() {
        if (mPlayer != null) {
            try {
                // Maps the image index to ms and wraps by track length. slideIndex 45 at 2.0 s
                // gives 3000 ms, which becomes 500 on a 2500 ms track.
                mPlayer.seekTo((int) (slideIndex / 30.0f * application.getSecond() * 1000.0f) % mPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
        // Cancels any pending tick before stopping, then frees Glide's memory cache, which Glide
        // requires on the main thread, and deletes the temp folder.
        LANTEDOR_PreferenceManager.isBreak = false;
        handler.removeCallbacks(lockRunnable);
        lockRunnable.stop();
        Glide.get(this).clearMemory();
        LANTEDOR_FileUtils1.deleteTempDir();
    }

    /*************** Copies the theme music to a temp file and prepares it ***********************************/
    class ThemeMusicThread extends Thread {

        public void run() {
            // Runs off the UI thread because it copies a raw resource and prepares a player
            // synchronously.
            LANTEDOR_THEMES theme = application.selectedTheme;
            int read;
            try {

                LANTEDOR_FileUtils1.TEMP_DIRECTORY_AUDIO.mkdirs();
                tempFile = new File(LANTEDOR_FileUtils1.TEMP_DIRECTORY_AUDIO, "temp.mp3");
                // Removes any old temp.mp3 so the copy starts from an empty file.
                if (tempFile.exists()) {
                    LANTEDOR_FileUtils1.deleteFile(tempFile);
                }

                InputStream myInput = getResources().openRawResource(theme.getThemeMusic());
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read reports no more bytes.
                while ((read = myInput.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, read);
                }
                myInput.close();
                fileOutputStream.close();

                // A picked track takes priority over the theme's copy.
                if (select_music_path != null) {
                    audioPath = select_music_path;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                }
                // A throwaway player, prepared only to read the track length into musicData and
                // released in its prepared callback.
                MediaPlayer m = new MediaPlayer();
                m.setDataSource(audioPath);
                m.setAudioStreamType(AudioManager.STREAM_MUSIC);
                final LANTEDOR_MusicData musicData = new LANTEDOR_MusicData();
                if (select_music_path != null) {
                    audioPath = select_music_path;
                } else {
                    audioPath = tempFile.getAbsolutePath();
                }
                m.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        musicData.track_duration = mp.getDuration();
                        mp.stop();
                        mp.release();
                    }
                });
                m.prepare();
                musicData.track_Title = "temp";
                // Non-null music data lets reinitMusic build the preview player.
                application.setMusicData(musicData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure, so playback still starts.
            runOnUiThread(new ResumePlayback());
        }

        class ResumePlayback implements Runnable {
            public void run() {
                // reinitMusic runs before play, so the tick loop starts with a fresh player.
                reinitMusic();
                lockRunnable.play();
            }
        }
    }

    @Override
    public void onlistLoaded(String[] listurl) {

        // size is the index the next added item will get. This method touches views directly, so
        // it must be delivered on the UI thread.
        int size = list.size();
        boolean isNewImage = false;

        for (String name : listurl) {
            // A name counts as new when no existing item's parent folder has that name. Its thumb
            // goes to the end of the strip with a tag equal to its index in list.
            if (!framesHsTask.isCancelled()) {
                for (LANTEDOR_HsItem item : list) {
                    if (new File(item.path).getParentFile().getName().equals(name)) {
                        isNewImage = false;
                        break;
                    }
                    isNewImage = true;
                }
                if (isNewImage) {
                    String url = "http://www.frames-host.example/psm/frames/" + name + "/thumb.png";
                    // Remote items are marked unavailable, so tapping one downloads it instead of
                    // applying it.
                    list.add(new LANTEDOR_HsItem(url, false));
                    LinearLayout lln = new LinearLayout(getApplicationContext());
                    lln.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    lln.setGravity(Gravity.CENTER);
                    int paddingDp = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
                    int paddingDp1 = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
                    lln.setPadding(paddingDp1, paddingDp, paddingDp1, paddingDp);
                    View w = getLayoutInflater().inflate(R.layout.lantedor_lay_thumb, null);
                    final LinearLayout ll = w.findViewById(R.id.llThumb);
                    ImageView iv = w.findViewById(R.id.ivThumb);
                    LANTEDOR_HsItem item = list.get(size);
                    if (item.isAvailable) {
                        imageLoader.displayImage(item.path, iv, optsFull);

                    } else {
                        imageLoader.displayImage(item.path, iv, optsThumb);
                    }
                    ll.setTag("" + size);
                    ll.setOnClickListener(onclickFrameApply);
                    ivThumbEffect.add(ll);
                    lln.addView(w);
                    llFrameList.addView(lln);
                    hsViewsList.add((FrameLayout) iv.getParent());
                    size++;
                }
            }
        }
    }

    /***********************************************************************************/
    View.OnClickListener onclickFrameApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tapped thumb's position in ivThumbEffect is the frame's index in list.
            for (int i = 0; i < ivThumbEffect.size(); i++) {
                if (v == ivThumbEffect.get(i)) {
                    // Set before any frame loading, because setOfflineFrame reads it.
                    selectedFrame = i;
                    for (int k = 0; k < hsViewsList.size(); k++) {
                    }
                    // Returns the preview to slide 0.
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);

                    isPlay = false;
                    // Position 0 means no frame: framePosition −1 turns off the overlay in the
                    // export and gives full-size slides.
                    if (i == 0) {
                        LANTEDOR_Utils.framePosition = -1;
                        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);

                        slide_0.setLayoutParams(params);
                        slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
                        slide_frame.setImageBitmap(null);
                    } else {
                        // framePosition selects list entry i for createScaledImage and for the
                        // FFmpeg overlay.
                        LANTEDOR_Utils.framePosition = i;
                        frmPos = LANTEDOR_Utils.framePosition;
                        final LANTEDOR_HsItem item = list.get(i);
                        // Items already on the device are applied now; remote ones are downloaded
                        // first.
                        if (item.isAvailable) {
                            int width = flPreview.getWidth();
                            int height = flPreview.getHeight();
                            // Set Image on Slide
                            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            slide_0.setLayoutParams(params);
                            slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
                            slide_frame.setLayoutParams(params);
                            slide_frame.setScaleType(ImageView.ScaleType.FIT_XY);
                            try {
                                slide_frame.setImageBitmap(LANTEDOR_BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), LANTEDOR_Utils.width, LANTEDOR_Utils.width));
                                // Removes the old frameFile, then rewrites it as a screen-width
                                // square PNG for the overlay.
                                LANTEDOR_FileUtils1.deleteFile(LANTEDOR_FileUtils1.frameFile);
                                try {
                                    bmp = Bitmap.createScaledBitmap(LANTEDOR_BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), LANTEDOR_Utils.width, LANTEDOR_Utils.width), LANTEDOR_Utils.getScreenWidth(), LANTEDOR_Utils.getScreenWidth(), false);

                                    FileOutputStream out = new FileOutputStream(LANTEDOR_FileUtils1.frameFile);

                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MediaScannerConnection.scanFile(getApplicationContext(),
                                        new String[]{LANTEDOR_FileUtils1.frameFile.getAbsolutePath()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                                LANTEDOR_MovieMakerActivity.
                                        this.sendBroadcast(
                                                new Intent(
                                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                        Uri.parse(LANTEDOR_FileUtils1.frameFile.toString())));
                            } catch (IOException e) {
                                setOfflineFrame();
                            }

                        } else {
                            // The download target is the remote folder, the thumb URL minus
                            // "/thumb.png".
                            new LANTEDOR_DownloadData(LANTEDOR_MovieMakerActivity.this, item.path.replace("/thumb.png", "")).execute();
                        }
                    }
                    break;
                }
            }
        }
    };

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops the preview, notes the music duration, pauses the music and stops the tick
            // loop before export.
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }
            if (mPlayer != null) {
                mDuration = mPlayer.getDuration();
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
            lockRunnable.stop();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenheight = LANTEDOR_Utils.getScreenHeight();
            screenwidth = LANTEDOR_Utils.getScreenWidth();
            flagonclicknext = true;
            // Exports from the images already present in the theme folder.
            new ProcessVideo().execute();
        }
    };

    View.OnClickListener onclickPreview = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles between playing and paused.
            if (lockRunnable.isPause()) {
                lockRunnable.play();
                return;
            }
            lockRunnable.pause();
        }
    };

    View.OnClickListener onclickFilterApply = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position i in the strip: 0 clears the filter, and any other i uses fList[i − 1], so
            // the third thumb (i = 2) applies fList[1]. The reset animate call then shows slide 0
            // with that filter.
            for (int i = 0; i < ivFilterEffect.size(); i++) {
                if (v == ivFilterEffect.get(i)) {
                    selectedFilter = i;
                    for (int k = 0; k < hsViewsFilterList.size(); k++) {
                    }
                    if (i == 0) {
                        LANTEDOR_Utils.filterIndex = -1;
                        lastImageIndex = -1;
                        animate(slide_0, lastImageIndex, false);
                        ivBtnPreview.setVisibility(View.VISIBLE);
                        isPlay = false;
                        return;
                    }
                    // the first thumb is "no filter", so filters start at index 1
                    LANTEDOR_Utils.filterIndex = i - 1;
                    lastImageIndex = -1;
                    animate(slide_0, lastImageIndex, false);
                    ivBtnPreview.setVisibility(View.VISIBLE);
                    isPlay = false;
                    return;
                }
            }
        }
    };

    View.OnClickListener onclickSlideDecrement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = 0;
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }
            // tvSlideCount holds the seconds per slide, kept between 1 and 99.
            int count = Integer.parseInt(tvSlideCount.getText().toString());
            if (count <= 1) {
                Toast.makeText(mContext, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                int newCount = count - 1;
                if (slideBitmaps != null) {
                    size = slideBitmaps.size();
                }
                tvSlideCount.setText("" + newCount);
                tvNoofSlide.setText(size + " Slides");
                // Example: going from 3 to 2 with 5 slides gives "10 Seconds"; ProcessVideo later
                // parses this label back.
                tvSlideDuration.setText(newCount * size + " Seconds");
            }
        }
    };

    View.OnClickListener onclickSlideIncrement = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = 0;
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                }
            }
            // Upper bound is 99; each step updates the slide count and total length labels.
            int count = Integer.parseInt(tvSlideCount.getText().toString());
            if (count >= 99) {
                Toast.makeText(mContext, "Maximum value Exceed.", Toast.LENGTH_SHORT).show();
            } else {
                count++;
                tvSlideCount.setText("" + count);
                if (slideBitmaps != null) {
                    size = slideBitmaps.size();
                }
                tvSlideCount.setText("" + count);
                tvNoofSlide.setText(size + " Slides");
                tvSlideDuration.setText(count * size + " Seconds");
            }
        }
    };

    View.OnClickListener onclickAddMusic = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only stops and releases the player and clears isFilterClicked.
            isFilterClicked = false;
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                mPlayer.release();
                mPlayer = null;
            }
        }
    };

    View.OnClickListener onclickMusicPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops any running slideshow first.
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
                isPlay = false;
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    seekMusic.setSliceBlocked(false);
                    seekMusic.removeVideoStatusThumb();
                }
            }
            // Toggles the music. Playing music pauses and rewinds to the slice start; paused music
            // plays from the slice start while StateObserver moves the thumb and stops at the
            // right edge.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    seekMusic.setSliceBlocked(false);
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    seekMusic.removeVideoStatusThumb();
                } else {
                    mPlayer.seekTo(seekMusic.getLeftProgress());
                    mPlayer.start();
                    ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                    seekMusic.videoPlayingProgress(seekMusic.getLeftProgress());
                    videoStateObserver.startVideoProgressObserving();
                }
            }
        }
    };

    public View.OnClickListener onclickMusicClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removes the music player and shows the add button again; setisMusic(false) records
            // that no user music is set.
            if (isPlay) {
                lastImageIndex = -1;
                animate(slide_0, lastImageIndex, false);
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview.setImageResource(R.drawable.video_play);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
                isPlay = false;
            }
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                ivBtnMusicPlay.setImageResource(R.drawable.video_play);
                mPlayer.release();
                mPlayer = null;
            }
            llMusicView.setVisibility(View.GONE);
            ivBtnAddMusic.setVisibility(View.VISIBLE);
            LANTEDOR_PreferenceManager.setisMusic(false);
        }
    };


    /**
     * *********GPU Image Process For Save Image **********************************************/
    class ProcessImage extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            // Sets the activity's imgDir, since this task has no field of its own, to the theme
            // folder that saveImage writes into.
            imgDir = LANTEDOR_FileUtils1.getImageDirectory(application.selectedTheme.toString());
            relativeprogress.setVisibility(View.VISIBLE);
            pd = new ProgressDialog(mContext);
            pd.setMessage("Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // fileList must not be empty, because the first file is read directly.
            int len = fileList.size();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A bounds-only decode reads the size without pixels, so the sample size can target a
            // screen-width square.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileList.get(0), opt);
            int scale = LANTEDOR_BitmapCompression.calculateInSampleSize(opt, screenwidth, screenwidth);
            opt.inSampleSize = scale;
            opt.inJustDecodeBounds = false;
            LANTEDOR_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(0), opt);
            // The two checks choose the compose mode: a frame when framePosition is above −1, a
            // filter when filterIndex is above −1.
            if (LANTEDOR_Utils.framePosition > -1 && LANTEDOR_Utils.filterIndex > -1) {

                LANTEDOR_Utils.bitmap = createScaledImage(true, true);
            } else if (LANTEDOR_Utils.framePosition > -1) {

                LANTEDOR_Utils.bitmap = createScaledImage(true, false);
            } else if (LANTEDOR_Utils.filterIndex > -1) {
                LANTEDOR_Utils.bitmap = createScaledImage(false, true);
            } else {

                LANTEDOR_Utils.bitmap = createScaledImage(false, false);
            }

            // The first photo is written twice, as img00000 and img00001, so 3 files give img00000
            // to img00003.
            saveImage(0, true);

            for (int i = 0; i < len; i++) {


                BitmapFactory.Options opt1 = new BitmapFactory.Options();
                opt1.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileList.get(i), opt1);
                int scale1 = LANTEDOR_BitmapCompression.calculateInSampleSize(opt1, screenwidth, screenwidth);
                opt1.inSampleSize = scale1;
                opt1.inJustDecodeBounds = false;


                LANTEDOR_Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), opt1);


                if (LANTEDOR_Utils.framePosition > -1 && LANTEDOR_Utils.filterIndex > -1) {

                    LANTEDOR_Utils.bitmap = createScaledImage(true, true);
                } else if (LANTEDOR_Utils.framePosition > -1) {

                    LANTEDOR_Utils.bitmap = createScaledImage(true, false);
                } else if (LANTEDOR_Utils.filterIndex > -1) {

                    LANTEDOR_Utils.bitmap = createScaledImage(false, true);
                } else {

                    LANTEDOR_Utils.bitmap = createScaledImage(false, false);
                }


                // i + 1 keeps the names after the extra first image.
                saveImage(i + 1, true);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Builds the video once every image is written.
            new ProcessVideo().execute();
        }
    }

    /**
     * Copies frame_00001.jpg into frame_00000.jpg in the output folder
     *****************************************************************************/

    class SaveExtraBitmap extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean successOrFalse;
            try {
                // The target is frame_00000.jpg in folderPath when the folder exists; the source
                // frame_00001.jpg is re-encoded at quality 70.
                File imgFile = new File(folderPath);
                if (imgFile.exists()) {
                    imgFile = new File(imgFile, "frame" + "_"
                            + String.format(Locale.US, "%05d", 0) + ".jpg");
                } else {
                    imgFile = null;
                }
                try {

                    FileOutputStream out = new FileOutputStream(imgFile);

                    Bitmap b = BitmapFactory.decodeFile(folderPath+"/frame_00001.jpg");

                    b.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failures inside the inner block are only logged; the result is false only when
                // something outside that block throws.
                successOrFalse = true;
            } catch (Exception e) {
                successOrFalse = false;
            }
            return successOrFalse;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

        }

    }

    /********************************************************************************************/
    class ThumbnailTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // Glide calls this on the main thread with each loaded generated image.
            slide_0.setScaleType(ImageView.ScaleType.FIT_XY);
            slide_0.setImageBitmap(resource);

        }
    }


    /**************************************************************************************/
    /*************************** GPUIMAGE ****************************/

    @SuppressLint({"NewApi", "SdCardPath"})
    private Bitmap createScaledImage(boolean isFrame, boolean isFilter) {
        int width, height;
        width = flPreview.getWidth();
        height = flPreview.getHeight();


        Paint paint = new Paint();
        // Fills a screen-width square with the background colour: black when the preference is
        // black, white otherwise.
        if (LANTEDOR_PreferenceManager.getBackgroundColor() == Color.BLACK)
            paint.setColor(Color.BLACK);
        else
            paint.setColor(getResources().getColor(R.color.white));
        Bitmap bmp = Bitmap.createBitmap(screenwidth,
                screenwidth, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        canvas.drawRect(new Rect(0, 0, screenwidth, screenwidth),
                paint);

        LANTEDOR_HsItem item = null;

        LANTEDOR_FramePointSet fps = null;
        if (isFrame) {
            // The frame item is chosen by framePosition. A path containing the package name is a
            // downloaded frame with a dimen.txt; asset frames use mapFrame.
            item = list.get(LANTEDOR_Utils.framePosition);
            if (item.path.contains(getPackageName())) {
                fps = getOfflineFramePoint(item);
            } else {
                fps = mapFrame(screenwidth, screenwidth);
            }

        }
        if (isFilter && isFrame) {

            // Uses the filter that animate already set on mGpuImage.
            mGpuImage.setImage(LANTEDOR_Utils.bitmap);
            LANTEDOR_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

            // Without insets, the photo is resized and centred: a 1080 × 720 bitmap on a 1080
            // canvas lands at x 0, y 540 − 360 = 180.
            if (fps == null) {
                Bitmap b = com.lantedor.utils.LANTEDOR_BitmapCompression.getResizedBitmap(LANTEDOR_Utils.bitmap);

                canvas.drawBitmap(
                        b,
                        (canvas.getWidth() / 2 - b.getWidth() / 2),
                        (canvas.getHeight() / 2 - b.getHeight() / 2), null);
            } else {

                // With insets, the photo is stretched to the inset rectangle.
                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(LANTEDOR_Utils.bitmap,
                                fps.width,
                                fps.height, false), fps.left,
                        fps.top, null);
            }
            try {
                // The frame is drawn last, over the whole square. The asset decode is tried first,
                // and on IOException the local full-size frame image is used.
                canvas.drawBitmap(
                Bitmap.createScaledBitmap(LANTEDOR_BitmapCompression
                                        .decodeSampledBitmapFromAssets(
                                                mContext,
                                                item.path.replace(
                                                        "assets://", ""),
                                                LANTEDOR_Utils.width, LANTEDOR_Utils.width),
                                screenwidth,
                                screenwidth, false),0,0, null);

            } catch (IOException e) {
                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(LANTEDOR_BitmapCompression
                                        .decodeSampledBitmapFromLocal(
                                                mContext,
                                                item.path.replace("thumb", "frame").replace("file://", ""),
                                                LANTEDOR_Utils.width, LANTEDOR_Utils.width),
                                screenwidth,
                                screenwidth, false), 0,0, null);
                e.printStackTrace();
            }

            return bmp;


        } else if (isFilter && !isFrame) {

            // Filter only: the filtered photo is centred with no frame.
            mGpuImage.setImage(LANTEDOR_Utils.bitmap);
            LANTEDOR_Utils.bitmap = mGpuImage.getBitmapWithFilterApplied();

            Bitmap b = com.lantedor.utils.LANTEDOR_BitmapCompression.getResizedBitmap(LANTEDOR_Utils.bitmap);
            canvas.drawBitmap(
                    b,
                    (canvas.getWidth() / 2 - b.getWidth() / 2),
                    (canvas.getHeight() / 2 - b.getHeight() / 2), null);
            return bmp;
        } else if (isFrame) {
            // Frame only: same placement and overlay as above, without the filter step.
            if (fps == null) {
                Bitmap b = com.lantedor.utils.LANTEDOR_BitmapCompression.getResizedBitmap(LANTEDOR_Utils.bitmap);
                canvas.drawBitmap(
                        b,
                        (canvas.getWidth() / 2 - b.getWidth() / 2),
                        (canvas.getHeight() / 2 - b.getHeight() / 2), null);
            } else {

                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(LANTEDOR_Utils.bitmap,
                                fps.width, fps.height, false), fps.left, fps.top, null);
            }
            try {
                canvas.drawBitmap(
                Bitmap.createScaledBitmap(LANTEDOR_BitmapCompression.decodeSampledBitmapFromAssets(mContext, item.path.replace("assets://", ""), LANTEDOR_Utils.width, LANTEDOR_Utils.width), screenwidth, screenwidth, false), 0,
                        0, null);
            } catch (IOException e) {
                canvas.drawBitmap(
                        Bitmap.createScaledBitmap(LANTEDOR_BitmapCompression
                                        .decodeSampledBitmapFromLocal(
                                                mContext,
                                                item.path.replace("thumb", "frame").replace("file://", ""),
                                                LANTEDOR_Utils.width, LANTEDOR_Utils.width),
                                screenwidth,
                                screenwidth, false), 0,0, null);
                e.printStackTrace();
            }

            return bmp;
        } else {
            // Neither: the photo is resized and centred on the background.
            Bitmap b = com.lantedor.utils.LANTEDOR_BitmapCompression.getResizedBitmap(LANTEDOR_Utils.bitmap);
            canvas.drawBitmap(b, (canvas.getWidth() / 2 - b.getWidth() / 2),
                    (canvas.getHeight() / 2 - b.getHeight() / 2), null);

            return bmp;

        }

    }

    /*************************************************************************************************************/

    @SuppressLint("NewApi")
    public Bitmap Sticker(Bitmap loadedImage, int rotation, int width,
                          int height) {
        // rotation is the rotation angle.

        Matrix matrix = new Matrix();
        // Scales to width × height, then rotates by the given degrees. createBitmap grows the
        // result to the rotated bounds, so 100 × 50 rotated by 90 gives 50 × 100.
        matrix.postRotate(rotation);// rotation
        // resizing sticker image to fit to the screen.
        Bitmap bmp = Bitmap.createScaledBitmap(loadedImage, width,
                height, true);
        // now rotating sticker image
        loadedImage = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
        return loadedImage;
    }

    /*******************Load FFMPEGBINARY**********************/
    private void loadFFMpegBinary() {
        try {
            // The load is asynchronous, and success and failure are only logged.
            // FFmpegNotSupportedException signals a device the library does not support.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    Log.e("Sucess to Load Libarary", "sdsf");
                }

                @Override
                public void onFailure() {

                    Log.e("Fail to Load Libarary", "sdsf");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }
    }

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String message) {
                    // On failure, the dialog closes and a toast reports it; the working files are
                    // kept.
                    Log.e(" FFMPEG Failed :", message);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast.makeText(mContext, "Video not created", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String message) {

                    // Cleanup on success removes the frame PNG, the images in the folder and in
                    // tmp and edittmpzoom, the audio file and the .mp3 files in music, then
                    // deletes the theme image folder in the background.
                    LANTEDOR_FileUtils1.deleteFile(LANTEDOR_FileUtils1.frameFile);
                    removeFrameImage(folderPath);
                    removeFrameImage(folderPath + "/tmp");
                    removeFrameImage(folderPath + "/edittmpzoom");


                    LANTEDOR_FileUtils1.deleteFile(tempFile);
                    removemusic(folderPath + "/music/");

                    deleteThemeDir(application.selectedTheme.toString());
                    LANTEDOR_PreferenceManager.setCounter(0);
                    File video = new File(outputPath);
                    String[] formats = {"mp4"};
                    // Indexes the new video so galleries can see it; the formats array is passed
                    // as MIME types.
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{video.getAbsolutePath()}, formats,
                            null);
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Opens the player two seconds later through playVideoRunnable.
                    handler.postDelayed(playVideoRunnable, 2000);


                }

                @Override
                public void onProgress(String message) {
                    Log.e(" FFMPEG onProgress :", message);
                }

                @Override
                public void onStart() {
                    Log.e(" FFMPEG onStart :", "data");
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    private boolean isSameTheme() {
        // True when the service's static theme equals the stored current theme.
        return LANTEDOR_ImageCreatorService.selectedTheme.equals(application.getCurrentTheme());
    }

    // Insets of the built-in frames in percent; only frame 17 returns its insets.
    private LANTEDOR_FramePointSet mapFrame(int width, int height) {
        // Example at 1080 × 1080 for frame 17: left and right are 162, top and bottom are 129,
        // giving a 756 × 822 rectangle.
        LANTEDOR_FramePointSet fps = new LANTEDOR_FramePointSet();
        int right, bottom;
        switch (LANTEDOR_Utils.framePosition) {
            case 0:
                // Null tells createScaledImage to resize and centre the photo instead of fitting
                // it into an inset.
                return null;
            case 1:
                fps.left = width * 0 / 100;
                fps.top = height * 0 / 100;
                right = fps.left;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 2:
                fps.left = width * 0 / 100;
                fps.top = height * 0 / 100;
                right = fps.left;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 3:
                fps.left = width * 0 / 100;
                fps.top = height * 0 / 100;
                right = fps.left;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 4:
                fps.left = width * 3 / 100;
                fps.top = height * 10 / 100;
                bottom = fps.top;
                right = width * 5 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 5:
                fps.left = width * 5 / 100;
                right = fps.left;
                fps.top = height * 30 / 100;
                bottom = height * 10 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 6:
                fps.left = width * 12 / 100;
                right = fps.left;
                fps.top = height * 15 / 100;
                bottom = height * 20 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 7:
                fps.left = width * 5 / 100;
                right = fps.left;
                fps.top = height * 5 / 100;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 8:
                fps.left = width * 12 / 100;
                right = fps.left;
                fps.top = height * 10 / 100;
                bottom = height * 25 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 9:
                fps.left = width * 10 / 100;
                fps.top = height * 10 / 100;
                right = width * 15 / 100;
                bottom = height * 20 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 10:
                fps.left = width * 15 / 100;
                right = fps.left;
                fps.top = height * 15 / 100;
                bottom = height * 24 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 11:
                fps.left = width * 10 / 100;
                fps.top = height * 25 / 100;
                right = width * 20 / 100;
                bottom = height * 20 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 12:
                fps.left = width * 12 / 100;
                right = fps.left;
                fps.top = height * 12 / 100;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 13:
                fps.left = width * 40 / 100;
                fps.top = height * 20 / 100;
                right = width * 12 / 100;
                bottom = height * 25 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 14:
                fps.left = width * 6 / 100;
                right = fps.left;
                fps.top = height * 1 / 100;
                bottom = height * 25 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 15:
                fps.left = width * 12 / 100;
                right = fps.left;
                fps.top = height * 8 / 100;
                bottom = height * 5 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 16:
                fps.left = width * 6 / 100;
                right = fps.left;
                fps.top = height * 1 / 100;
                bottom = height * 25 / 100;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return null;
            case 17:
                fps.left = width * 15 / 100;
                right = fps.left;
                fps.top = height * 12 / 100;
                bottom = fps.top;
                fps.width = width - (fps.left + right);
                fps.height = height - (fps.top + bottom);
                return fps;
            default:
                return null;
        }
    }

    private LANTEDOR_FramePointSet getOfflineFramePoint(LANTEDOR_HsItem item) {
        // Reads the same dimen.txt format as setOfflineFrame, but scales all four values by
        // LANTEDOR_Utils.width because the canvas is square. At 1080, "5 5 5 5" gives left and top
        // of 54 and a 972 × 972 rectangle. A missing file leaves offset 0 and the LANTEDOR_Utils
        // size.
        String path = new File(item.path).getParentFile().getPath() + "/dimen.txt";
        LANTEDOR_FramePointSet fps = new LANTEDOR_FramePointSet();
        fps.left = 0;
        fps.top = 0;
        fps.width = LANTEDOR_Utils.width;
        fps.height = LANTEDOR_Utils.height;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(path.replace("file:", ""))));
            int[] dimen = toIntArray(br.readLine());
            fps.left = LANTEDOR_Utils.width * dimen[0] / 100;
            fps.top = LANTEDOR_Utils.width * dimen[1] / 100;
            int right = LANTEDOR_Utils.width * dimen[2] / 100;
            int bottom = LANTEDOR_Utils.width * dimen[3] / 100;
            fps.width = LANTEDOR_Utils.width - (fps.left + right);
            fps.height = LANTEDOR_Utils.width - (fps.top + bottom);
            br.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return fps;
    }

    public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInHour) {
        // Example: 125 000 ms with two-digit hours gives 0 h, 2 min and 5 s, printed "00:02:05";
        // minutes are shown modulo 60.
        int hours = timeInMills / 3600000;
        int minutes = timeInMills / 60000;
        int secs = (timeInMills - minutes * 60 * 1000) / 1000;
        String result = (display2DigitsInHour && hours < 10 ? "0" : "") + hours + ":";
        result = result + (display2DigitsInHour && minutes < 10 ? "0" : "") + minutes % 60 + ":";
        return secs < 10 ? result + "0" + secs : result + secs;
    }


    /*********************************************************************************/
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {

        public void run() {


            handler.removeCallbacks(runnable);

        }

    };
    int noOfImg = 0;
    /**
     * Launches the player screen with the new video, then ends the whole process with System.exit,
     * so every static value here starts fresh next time.
     */
    Runnable playVideoRunnable = new Runnable() {
        public void run() {


            handler.removeCallbacks(playVideoRunnable);
            Intent i = new Intent(LANTEDOR_MovieMakerActivity.this, LANTEDOR_VideoPlayActivity.class);
            i.putExtra("videourl", outputPath);
            i.putExtra("fromactivity", "vmaker");
            LANTEDOR_Utils.go = 0;
            // NEW_TASK with CLEAR_TOP starts the player in a task and clears any activities above
            // an existing instance of it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            System.exit(0);


        }

    };


    @Override
    public void isInternetAvailable(boolean isAvailable) {

    }

    @Override
    public void reset_Animation() {
        // Lets other components reset playback through LANTEDOR_Animation_Reset.
        reset();
    }
    /***************** Receives the image creator service completion ***************************************/
    public class ServiceCompleted extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the dialog that set_theme showed.
            pd.dismiss();
            seconds = application.getSecond();
            // Uses 30 bar steps per gap between photos, so 6 photos give a max of 150.
            sbVideo.setMax((LANTEDOR_Extend.Final_Selected_Image.size() - 1) * 30);
            // Example: 6 photos at 2.0 s give 10 s, shown as "00:10".
            int endDurationInSeconds = (int) ((LANTEDOR_Extend.Final_Selected_Image.size() - 1) * seconds);
            totalSecond = (application.getSecond() * LANTEDOR_Extend.Final_Selected_Image.size()) - 1;

            tvEndVideo.setText(String.format("%02d:%02d",
                    endDurationInSeconds / 60, endDurationInSeconds % 60));
            // Starts the tick loop now that generated images exist.
            lockRunnable.play();
        }
    }

    /***************** Slide playback ***************************************/
    class LockRunnable implements Runnable {
        ArrayList<String> appList = new ArrayList<String>();
        boolean isPause = false;

        void setAppList(ArrayList<String> list) {
            appList.clear();
            appList.addAll(list);
        }

        @Override
        public void run() {
            // Each tick shows one image and reschedules itself. Once paused, the next tick does
            // nothing and the chain ends.
            if (!isPause) {
                displayImage();
                handler.postDelayed(lockRunnable, Math.round(50.0f * seconds));
            }
        }

        public boolean isPause() {
            return isPause;
        }

        public void play() {
            isPause = false;
            // Removing pending callbacks first keeps a single tick chain running.
            handler.removeCallbacks(lockRunnable);
            handler.postDelayed(lockRunnable, Math.round(50.0f * seconds));
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideButtonListener());
            ivBtnPreview.setVisibility(View.GONE);
        }

        /**
         * Same as play, but leaves the overlay visible; setTheme uses it when playback starts with
         * a track from storage.
         */
        public void custome_audio_play() {
            isPause = false;
            handler.removeCallbacks(lockRunnable);
            handler.postDelayed(lockRunnable, Math.round(50.0f * seconds));
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideButtonListener());
            ivBtnPreview.setVisibility(View.VISIBLE);
        }

        public void pause() {
            // Setting the flag ends the chain at its next run, and the overlay shows the play
            // icon. Pausing a null or unprepared player throws, which is caught.
            isPause = true;
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ivBtnPreview.setImageResource(R.drawable.video_play);
            ivBtnPreview.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new ShowButtonListener());
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            // Pauses, stops the music, then rebuilds the player, since a stopped MediaPlayer
            // cannot start again without being prepared. The bar is then synced to slideIndex.
            pause();
            if (mPlayer != null) {
                mPlayer.stop();
            }
            reinitMusic();
            sbVideo.setProgress(slideIndex);
        }

        class ShowButtonListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }

        class HideButtonListener implements Animation.AnimationListener {
            @Override
            public void onAnimationStart(Animation animation) {
                ivBtnPreview.setVisibility(View.VISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivBtnPreview.setVisibility(View.INVISIBLE);
                ivBtnPreview2.setImageResource(R.drawable.video_play);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /***************** Music seek bar progress ***************************************/
    @SuppressLint("HandlerLeak")
    private class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            // The flag keeps at most one message queued at a time.
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the next reschedule can post again.
            alreadyStarted = false;
            if (mPlayer != null) {
                seekMusic.videoPlayingProgress(mPlayer.getCurrentPosition());
                // Keeps polling every 50 ms while the music plays and is before the slice's right
                // edge; past that edge, music pauses and the slice unlocks. With a right edge of
                // 30 000 ms, a read of 30 010 ms stops it.
                if (mPlayer.isPlaying() && mPlayer.getCurrentPosition() < seekMusic.getRightProgress()) {
                    postDelayed(observerWork, 50);
                } else {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    }
                    seekMusic.setSliceBlocked(false);
                    seekMusic.removeVideoStatusThumb();
                }
            }
        }
    }

    /*********************************************************************************************************/
    int seekindex = 0;
    /**
     * Per-slide seconds as text, read by animate and set from the seconds list.
     */
    String usersec = "2";
    /**
     * When true, animate's reset path rests on slide 0.
     */
    boolean isBackFromMusic = false;

    RecyclerView recyclerView;

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors onResume: pauses playback, releases the wake lock and unregisters the receiver.
        lockRunnable.pause();
        wl.release();
        unregisterReceiver(serviceCompleted);
    }

    /**
     * *********************************************************************
     * POPUP
     **********************************************************************/

    PopupWindow popupWindow;

    protected void popup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.lantedor_font_file_hori_list_view, null);
        // Focusable popup sized to its content; with a transparent background and outside touch
        // enabled, a touch outside closes it.
        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);


        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // Centred over the root layout.
        popupWindow.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

    }

    /*****************************************************************************************************************************/
    void SetLayout() {


        // Sizes scale from a 1080 × 1920 reference, as width × px / 1080 and height × px / 1920.
        // On a 720 × 1280 screen the toolbar is 720 × 100.
        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels) * (1080) / 1080,
                (getResources().getDisplayMetrics().heightPixels * (150)) / 1920
        );
        toolbar.setLayoutParams(imgparams);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels) * (150) / 1080,
                (getResources().getDisplayMetrics().heightPixels * (150)) / 1920
        );
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        left.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnBack.setLayoutParams(left);
        left.leftMargin = 20;
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels) * (100) / 1080,
                (getResources().getDisplayMetrics().heightPixels * (55)) / 1920
        );

        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        right.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBtnNext.setLayoutParams(right);
        right.rightMargin = 30;
        // The preview button's 203 px reference gives 135 × 135 on a 720 × 1280 screen.
        FrameLayout.LayoutParams startvideo = new FrameLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels * 203) / 1080,
                (getResources().getDisplayMetrics().heightPixels * 203) / 1920);
        startvideo.gravity = Gravity.CENTER;
        ivBtnPreview.setLayoutParams(startvideo);
        RelativeLayout.LayoutParams imgparams1 = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels) * (1080) / 1080,
                (getResources().getDisplayMetrics().heightPixels * (90)) / 1920
        );
        imgparams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imgparams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgparams1.leftMargin = 10;
        imgparams1.rightMargin = 10;
        //==================================================Bottom menu buttons
        RelativeLayout.LayoutParams highlightlayout= new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels) * (220) / 1080,
                (getResources().getDisplayMetrics().heightPixels * (120)) / 1920
        );
        highlightlayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // One params object is shared by all four bottom buttons, so a later change to it affects
        // every one of them.
        iv_edit.setLayoutParams(highlightlayout);
        iv_add.setLayoutParams(highlightlayout);
        iv_music.setLayoutParams(highlightlayout);
        iv_time.setLayoutParams(highlightlayout);

    }
}
