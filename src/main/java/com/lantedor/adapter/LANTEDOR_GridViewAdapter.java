/*
 * Shows a grid of image thumbnails loaded with Universal Image Loader, where a tap adds that
 * image's URI string to the shared LANTEDOR_Extend.Final_Selected_Image list only when it is not
 * already there. The constructor configures the global ImageLoader singleton and then keeps the
 * caller's loader for thumbnails. getView builds or recycles a cell, sizes it from the screen,
 * loads its thumbnail and shows the selection overlay when the cell's URI is already in the list.
 * The cell and its select button run the same selection step, which increments the shared
 * LANTEDOR_Utils.count and passes the tap position and count to the hosting
 * LANTEDOR_ImageSelectActivity, so the Context must be that activity.
 */
package com.lantedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callelix.imageslideshowmaker.LANTEDOR_ImageSelectActivity;
import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_Extend;
import com.lantedor.model.LANTEDOR_GridViewFile;
import com.lantedor.utils.LANTEDOR_Utils;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for picking images; a tap adds the image's URI string to
 * LANTEDOR_Extend.Final_Selected_Image once and marks the cell as selected.
 */
public class LANTEDOR_GridViewAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, not a copy, is what getCount, getItem and getView read.
	 */
	private List<LANTEDOR_GridViewFile> imageFiles = null;
	Context mContext;
	 LayoutInflater inflater;
     /**
      * initImageLoader first sets this to the singleton, then the constructor replaces it with the
      * loader it was given.
      */
     ImageLoader imageLoader ;
     
     /**
      * Copy of the list made once in the constructor; the adapter's own methods read imageFiles
      * instead.
      */
     private ArrayList<LANTEDOR_GridViewFile> arraylist;
     
	 /**
	  * Holds a cell's child views in the view's tag, so a recycled cell skips findViewById.
	  */
	 public class ViewHolder {
		  LinearLayout lnr_background;
			FrameLayout frameLayout;     
	        ImageView ivAlbumPhoto,imgbtn_select;
			RelativeLayout rev_selected;
			
	    }
	 /**
	  * Writes the shared counter in LANTEDOR_Utils, which both click handlers increment before
	  * passing it to selectImage.
	  */
	 public void setcount(int count) {
		 LANTEDOR_Utils.count=count;
		}
	/**
	 * The order matters: initImageLoader assigns imageLoader, and the next assignment overwrites
	 * it, so thumbnails load through imageload while the singleton still gets this adapter's
	 * configuration.
	 */
	public LANTEDOR_GridViewAdapter(Context context,
			List<LANTEDOR_GridViewFile> imageFiles,ImageLoader imageload
			) {
		mContext = context;
		initImageLoader();
		imageLoader = imageload;
		
		
		
		this.imageFiles = imageFiles;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<LANTEDOR_GridViewFile>();
		this.arraylist.addAll(imageFiles);
		
	}
	
	

	@Override
	public int getCount() {
		return imageFiles.size();
	}

	@Override
	public LANTEDOR_GridViewFile getItem(int position) {
		return imageFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		
		final ViewHolder holder;
		LinearLayout.LayoutParams params;
		if (view == null) {
			
			holder = new ViewHolder();
			
			view = inflater
					.inflate(R.layout.lantedor_row_gridviewlist, null);
			holder.ivAlbumPhoto = view.findViewById(R.id.ivAlbumPhoto);
			
			holder.rev_selected=view.findViewById(R.id.rev_selected);
			holder.frameLayout = view.findViewById(R.id.flThumbContainer);
			holder.imgbtn_select=view.findViewById(R.id.imgbtn_select);
			
			// The thumbnail frame is sized against a 1080x1920 reference screen with integer math;
			// on a 720x1280 screen it becomes 720*240/1080 = 160 by 1280*230/1920 = 153 pixels.
			params = new LinearLayout.LayoutParams(
					mContext.getResources().getDisplayMetrics().widthPixels*240/1080,
					
					mContext.getResources().getDisplayMetrics().heightPixels*230/1920);
			
			params.gravity = Gravity.CENTER;
			holder.frameLayout.setLayoutParams(params);
			
			// The selection overlay scales the same way, for example 720*88/1080 = 58 by
			// 1280*88/1920 = 58 pixels, and is centred over the thumbnail.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					mContext.getResources().getDisplayMetrics().widthPixels*88/1080,
					
					mContext.getResources().getDisplayMetrics().heightPixels*88/1920);
					params1.addRule(RelativeLayout.CENTER_IN_PARENT);
					holder.rev_selected.setLayoutParams(params1);
					
			view.setTag(holder);
			
			
		} else {
			holder = (ViewHolder)
					 view.getTag();
		}
		
		// Built on every bind; these options replace the fade-in defaults from initImageLoader for
		// this call, with a corner radius of 0 and a transparent placeholder while loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		
		 .displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(android.R.color.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                
                .build();
		 
			Log.e("", "url=============>>>"+imageFiles.get(position).getFile_imgUri());
			
			String scaleimage=imageFiles.get(position).getFile_imgUri().toString().replace("content://media/external/images/media/", "");
			imageLoader.displayImage(imageFiles.get(position).getFile_imgUri().toString(), holder.ivAlbumPhoto,options);
			
		
		// Both branches are needed because a recycled cell may still show the overlay from the
		// image it showed before.
		if( LANTEDOR_Extend.Final_Selected_Image.contains(imageFiles.get(position).getFile_imgUri().toString()))
		{
			holder.rev_selected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rev_selected.setVisibility(View.GONE);
		}
		
		
		// Listeners are attached again on every bind so the captured position matches the image
		// now in the cell.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("", "====view ====");
				
				// Taps on an image that is already selected do nothing, so a URI is never added
				// twice by this adapter.
				if(LANTEDOR_Extend.Final_Selected_Image.contains(imageFiles.get(position).getFile_imgUri().toString()))
				{
					
				}
				else
				{
					int[] location = new int[2];
					// The count is incremented before it is passed on, so after setcount(0) the
					// first selection sends 1.
					LANTEDOR_Utils.count++;
					// The y passed on is the view's top minus its height; a view with its top at
					// 500 and height 160 reports 340.
					view.getLocationOnScreen(location);
					((LANTEDOR_ImageSelectActivity) mContext).selectImage(imageFiles.get(position).getFile_imgUri(),location[0], location[1]
							- view.getHeight(),
							LANTEDOR_Utils.count);
					
					// The overlay is shown directly so the cell updates without waiting for a
					// re-bind.
					LANTEDOR_Extend.Final_Selected_Image.add(imageFiles.get(position).getFile_imgUri().toString());
					holder.rev_selected.setVisibility(View.VISIBLE);
				}
				Log.e("", "Image Url"+imageFiles.get(position).getFile_imgUri().toString());
				
			}
		});
		
		// Here the handler's view is the small button, so the reported location and height are the
		// button's, not the whole cell's.
		holder.imgbtn_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("", "==== imgbtn ====");
				
				if(LANTEDOR_Extend.Final_Selected_Image.contains(imageFiles.get(position).getFile_imgUri().toString()))
				{
					
				}
				else
				{
					int[] location = new int[2];
					LANTEDOR_Utils.count++;
					view.getLocationOnScreen(location);
					((LANTEDOR_ImageSelectActivity) mContext).selectImage(imageFiles.get(position).getFile_imgUri(),location[0], location[1]
							- view.getHeight(),
							LANTEDOR_Utils.count);
					
					LANTEDOR_Extend.Final_Selected_Image.add(imageFiles.get(position).getFile_imgUri().toString());
					holder.rev_selected.setVisibility(View.VISIBLE);
				}
				
				
			}
		});

		return view;
	}
	
	/**
	 * Sets up the singleton with a weak-reference memory cache and default options: memory and
	 * disk caching, RGB_565 bitmaps and a 400 ms fade-in.
	 */
	private void initImageLoader() {
	
	 DisplayImageOptions options = new DisplayImageOptions.Builder()
     .cacheInMemory(true)
     .cacheOnDisk(true)
     .bitmapConfig(Bitmap.Config.RGB_565)
     .displayer(new FadeInBitmapDisplayer(400))
     .build();
     ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
     .memoryCache(new WeakMemoryCache())
     .defaultDisplayImageOptions(options)
     .build();
     imageLoader = ImageLoader.getInstance();
     imageLoader.init(config);
}

}
