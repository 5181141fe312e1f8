/*
 * Shows gallery albums in a RecyclerView as rounded cover thumbnails with names on alternating
 * grey backgrounds, plus an orange badge giving the number of images picked from that album. The
 * adapter copies the albums it receives into its own list. Counts are looked up at bind time by
 * matching each album's bucketId against the entries of LANTEDOR_Utils.bucketImages. Every
 * position reports the default view type, so every row goes through the inflating branch of
 * onCreateViewHolder and through bindDefaultFeedItem.
 */
package com.lantedor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_GallaryAlbum;
import com.lantedor.utils.LANTEDOR_Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * Album grid adapter with a per-album selected-image count badge taken from the shared
 * LANTEDOR_Utils.bucketImages list.
 */
public class LANTEDOR_AlbumNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements  View.OnClickListener{
	private Context aContext;
	ImageLoader imageLoader;
	/**
	 * This list is filled with addAll, so later changes to the caller's list are not seen here;
	 * changeData is the way to update a row's count.
	 */
	ArrayList<LANTEDOR_GallaryAlbum> data = new ArrayList<LANTEDOR_GallaryAlbum>();
	private static final int VIEW_TYPE_LOADER = 2;
	private static final int VIEW_TYPE_DEFAULT = 1;



	public LANTEDOR_AlbumNewAdapter(Context context, ImageLoader imloader, ArrayList<LANTEDOR_GallaryAlbum> list) {
		aContext = context;
		imageLoader=imloader;
		data.addAll(list);
	}

	public void changeData(int pos, int count)
	{
		// pos must be a valid index into data, or get throws IndexOutOfBoundsException. The whole
		// list is then redrawn, not just that row.
		data.get(pos).count=count;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
    	return data.size();

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
		if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
			bindDefaultFeedItem(position, holder);
		} else if (getItemViewType(position) == VIEW_TYPE_LOADER) {
			bindLoadingFeedItem(holder);
		}

	}

	private void bindLoadingFeedItem(CellFeedViewHolder holder) {
	}

	private void bindDefaultFeedItem(int position, CellFeedViewHolder holder ) {

		// A radius of 1000 px is larger than any thumbnail, so the corners are rounded as far as
		// the image size allows.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(1000))
				.showImageOnLoading(android.R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		 imageLoader.displayImage(data.get(position).imgUri.toString(), holder.ivAlbumPhoto,options);

		 holder.tvAlbumName.setText(""+data.get(position).bucketName);

		 // The position is stored as a string tag on the clickable cell, and onClick reads it back
		 // with Integer.parseInt.
		 holder.llGridCell.setTag(""+position);

		 // Even positions get the darker shade and odd positions the lighter one, which stripes
		 // the rows: position 0 is #eae8e8 and position 1 is #f1f0f0.
		 if (position%2 ==0) {
			 holder.llGridParentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
		 }else {
			 holder.llGridParentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
		 }

		 int len = LANTEDOR_Utils.bucketImages.size();

		 // The badge is cleared before the search so that a recycled holder never keeps another
		 // album's count when no entry matches.
		 holder.tvCount.setText("");
		 holder.flCount.setBackgroundColor(Color.TRANSPARENT);
		 if (len >0) {
			 // Every entry is scanned without breaking, so if several entries share this bucket
			 // id, the last one decides. A count of zero hides the badge, the same as having no
			 // match.
			 for (int i = 0; i < len; i++) {
				 if (LANTEDOR_Utils.bucketImages.get(i).bucketid.equals(data.get(position).bucketId)) {
					 if (LANTEDOR_Utils.bucketImages.get(i).count==0) {
						 holder.tvCount.setText("");
						 holder.flCount.setBackgroundColor(Color.TRANSPARENT);
					 }else {
						 holder.tvCount.setText(""+LANTEDOR_Utils.bucketImages.get(i).count);
						 holder.flCount.setBackgroundColor(Color.parseColor("#FF9800"));
					 }
				 }
			 }
		 }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		  CellFeedViewHolder cellFeedViewHolder = null;
		if (viewType == VIEW_TYPE_DEFAULT ) {
			View view = LayoutInflater.from(aContext).inflate(R.layout.lantedor_row_album_list, parent, false);
			cellFeedViewHolder = new CellFeedViewHolder(view);

			cellFeedViewHolder.llGridParentCell = view.findViewById(R.id.llGridParentCell);

			cellFeedViewHolder.llGridCell = view.findViewById(R.id.llGridCell);
			// The adapter itself is the click listener for every cell, so one listener serves all
			// rows and tells them apart by the tag set at bind time.
			cellFeedViewHolder.llGridCell.setOnClickListener(this);
			cellFeedViewHolder.ivAlbumPhoto = view.findViewById(R.id.ivAlbumPhoto);
			cellFeedViewHolder.tvAlbumName = view.findViewById(R.id.tvAlbumName);

			cellFeedViewHolder.flCount = view.findViewById(R.id.flCount);
			cellFeedViewHolder.tvCount = view.findViewById(R.id.tvCount);


			   }

		  return cellFeedViewHolder;


	}

	public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

		ImageView ivAlbumPhoto;
		TextView tvAlbumName;
		LinearLayout llGridCell, llGridParentCell;
		TextView tvCount;
		FrameLayout flCount;


		public CellFeedViewHolder(View itemView) {
    		super(itemView);

    	}

    }

	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_DEFAULT;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.llGridCell:
				 int pos = Integer.parseInt(""+v.getTag());

				break;


		}

	}
}
