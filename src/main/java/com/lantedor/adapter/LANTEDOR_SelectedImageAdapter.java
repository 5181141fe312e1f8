/*
 * Shows a list of image paths as square thumbnails with rounded corners in a RecyclerView, each
 * with a delete button in its top-right corner. The constructor configures the shared ImageLoader
 * singleton, then keeps the loader and list it was given. Binding and counting read that list
 * directly, so changes the caller makes to it appear after a notify call. A delete click passes
 * the bound path to the hosting activity's deleteSelectedImage.
 */
package com.lantedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callelix.imageslideshowmaker.LANTEDOR_ImageSelectActivity;
import com.callelix.imageslideshowmaker.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class LANTEDOR_SelectedImageAdapter extends RecyclerView.Adapter<LANTEDOR_SelectedImageAdapter.SelectedImageViewHolder> {

    /**
     * Read for screen metrics at bind time and cast to the activity on delete clicks.
     */
    Context mContext;
    ImageLoader imageLoader;
   /**
    * Holds the caller's list by reference; its size and entries drive getItemCount and binding.
    */
   private List<String> selectedImages = null;
    LayoutInflater inflater;

    private ArrayList<String> arraylist;


    /**
     * The context must be an LANTEDOR_ImageSelectActivity, because delete clicks cast it to that
     * type.
     */
    public LANTEDOR_SelectedImageAdapter(Context ctx, List<String> selectedImages, ImageLoader imgLoader) {

        // Must be set before initImageLoader, which builds its configuration from this context.
        mContext = ctx;
        this.initImageLoader();
        // Replaces the singleton just set by initImageLoader with the caller's loader, which then
        // does all display work.
        imageLoader = imgLoader;
        this.selectedImages = selectedImages;

        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<String>();
        // A separate copy is kept here, but binding and counting read the live selectedImages
        // instead.
        this.arraylist.addAll(selectedImages);
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lantedor_activity_row_thumb, parent, false);

        return new SelectedImageViewHolder(v);
    }

    /**
     * Keeps the cell frame, thumbnail and delete button from the row layout so binding need not
     * search the view tree.
     */
    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSelectThumb;
        ImageView ivDeleteThumb;
        FrameLayout frameLayout;

        public SelectedImageViewHolder(View v) {
            super(v);

            frameLayout = v.findViewById(R.id.framelayout);
            ivSelectThumb = v.findViewById(R.id.ivThumb);
            ivDeleteThumb = v.findViewById(R.id.btnDelete);
        }
    }

    @Override
    public void onBindViewHolder(SelectedImageViewHolder holder,final int position) {

        // Built on each bind: 15px rounded corners, a transparent placeholder while loading,
        // memory and disk caching, and RGB_565 bitmaps.
        DisplayImageOptions options = new DisplayImageOptions.Builder()

                .displayer(new RoundedBitmapDisplayer(15)).showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Each cell is a square a third of the screen width, e.g. 1080px wide gives 360x360.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels / 3), (mContext.getResources().getDisplayMetrics().widthPixels / 3));
        params.gravity = Gravity.CENTER;

        holder.frameLayout.setLayoutParams(params);

        // Scales a 68px button from a 1080x1920 reference; multiplying before dividing keeps
        // integer precision, e.g. 720x1280 gives 45x45.
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(68 * mContext.getResources().getDisplayMetrics().widthPixels / 1080, 68 * mContext.getResources().getDisplayMetrics().heightPixels / 1920);
        deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;
        holder.ivDeleteThumb.setLayoutParams(deleteParams);

        imageLoader.displayImage(selectedImages.get(position).toString(), holder.ivSelectThumb, options);
        // Uses the position captured at this bind; a context that is not the activity throws
        // ClassCastException here.
        holder.ivDeleteThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        ((LANTEDOR_ImageSelectActivity) mContext).deleteSelectedImage(selectedImages.get(position).toString());

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.selectedImages.size();
    }


    /**
     * Configures the singleton with a weak-reference memory cache and default options that fade
     * images in over 400ms; onBindViewHolder passes its own options instead.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)

                .memoryCache(new WeakMemoryCache())

                .defaultDisplayImageOptions(defaultOptions)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
