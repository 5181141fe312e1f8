/*
 * Binds a list of photo albums into a RecyclerView, showing each album's cover image, bucket name
 * and folder size, and marking the row whose index equals the static
 * LANTEDOR_ImageSelectActivity.Listview_Selected_Pos. The constructor configures the global
 * Universal Image Loader singleton before storing the loader it was given. Every bind loads the
 * cover through that loader with a rounded displayer. A tap writes the tapped index back into the
 * activity's static field and asks the activity to show that bucket, so the context passed in must
 * be that activity.
 */
package com.lantedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.LANTEDOR_ImageSelectActivity;
import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_ListFile;
import com.lantedor.utils.LANTEDOR_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class LANTEDOR_AlbumAdapter  extends RecyclerView.Adapter<LANTEDOR_AlbumAdapter.AlbumViewHolder> {

	/**
	 * The list used for the item count and for binding is the caller's own list, stored by
	 * reference, so changes the caller makes to it show up on the next refresh.
	 */
	private List<LANTEDOR_ListFile> albums = null;
	private ArrayList<LANTEDOR_ListFile> arraylist;

	Context mContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
    Typeface typeface;

    public LANTEDOR_AlbumAdapter(Context context, List<LANTEDOR_ListFile> albums, ImageLoader imloader) {

        mContext = context;
        // initImageLoader reads mContext, so it must run after the context is assigned. It
        // initializes the ImageLoader singleton with a weak-reference memory cache and fade-in
        // defaults, and the field it sets is then replaced by the imloader argument.
        initImageLoader();
        imageLoader = imloader;
        this.albums = albums;

        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<LANTEDOR_ListFile>();
        this.arraylist.addAll(albums);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lantedor_row_album_listview, parent, false);
        return new AlbumViewHolder(v);
    }

	@Override
	public void onBindViewHolder(AlbumViewHolder holder, final int position) {

		// The corner radius is one ninetieth of the screen width, 12 px at a width of 1080. Covers
		// are cached in memory and on disk as RGB_565.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(LANTEDOR_Utils.getScreenWidth() / 90))
				.showImageOnLoading(android.R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The cell is scaled from a 1080x1920 reference to 220 px on each side. On a 720x1280
		// screen both sides come to 146 px, with integer division rounding down.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(mContext.getResources().getDisplayMetrics().widthPixels * 220) / 1080,
				(mContext.getResources().getDisplayMetrics().heightPixels * 220) / 1920);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.llGridCell.setLayoutParams(lp);
		// The selection mark gets the same size and centring, so it overlays the cover cell
		// exactly.
		holder.img_rightmark.setLayoutParams(lp);
        holder.ivAlbumPhoto.setPadding(3,3,3,3);

		imageLoader.displayImage(albums.get(position).getFile_imgUri().toString(), holder.ivAlbumPhoto,options);

		holder.title_list.setText(albums.get(position).getFile_bucketName());
		holder.title_list_size.setText(String.valueOf(albums.get(position).get_Folder_Size()));

        // The position is checked against the activity's static selected index on every bind, so
        // both branches set an image. Without the else branch, a recycled holder would keep the
        // previous row's mark.
        if(position==LANTEDOR_ImageSelectActivity.Listview_Selected_Pos){
			holder.img_rightmark.setImageResource(R.drawable.select_folder_image_bg_strock);
		}
		else{
			holder.img_rightmark.setImageResource(R.drawable.slide_box_unpresed);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the bound position captured at bind time; the activity cast requires this
                // adapter to be created with an LANTEDOR_ImageSelectActivity context.
                LANTEDOR_ImageSelectActivity.Listview_Selected_Pos=position;
                ((LANTEDOR_ImageSelectActivity)mContext).callBucketDisplay(position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return albums.size();
    }



	// Initialize and configure the ImageLoader
	private void initImageLoader() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				 	.cacheInMemory(true)
	                .cacheOnDisk(true)
	                 .bitmapConfig(Bitmap.Config.RGB_565)
	                 .displayer(new FadeInBitmapDisplayer(400))
	                 .build();

		 ImageLoaderConfiguration imconfig = new ImageLoaderConfiguration.Builder(mContext)
		.memoryCache(new WeakMemoryCache()) 
		 .defaultDisplayImageOptions(options)
		.build();


		 imageLoader = ImageLoader.getInstance();
		imageLoader.init(imconfig);
	}

	/**
	 * Holds the views for one row. Creating a holder also loads the ebrima.ttf asset into the
	 * adapter's typeface field.
	 */
	public class AlbumViewHolder extends RecyclerView.ViewHolder {
		ImageView ivAlbumPhoto,img_rightmark;
		TextView title_list,title_list_size;
		RelativeLayout llGridCell,rev_al;

		public AlbumViewHolder(View itemView) {
			super(itemView);

			ivAlbumPhoto = itemView.findViewById(R.id.ivAlbumPhoto);
			title_list = itemView.findViewById(R.id.title_list);
            llGridCell=itemView.findViewById(R.id.llGridCell);
			img_rightmark=itemView.findViewById(R.id.img_rightmark);
			rev_al=itemView.findViewById(R.id.rev_al);

			title_list_size=itemView.findViewById(R.id.title_list_size);
            typeface = Typeface.createFromAsset(mContext.getAssets(), "ebrima.ttf");
		}

	}

}
