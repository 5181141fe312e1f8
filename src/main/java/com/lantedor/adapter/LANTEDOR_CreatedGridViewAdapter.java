/*
 * Backs a list of created slideshow videos. Each row shows a rounded thumbnail loaded from the
 * video URI, the title with .mp4 removed, the duration as minutes and seconds, and the creation
 * date. Rows are sized from the screen dimensions only when a view is first inflated, and the
 * holder is kept in the view's tag for reuse. Tapping a row opens LANTEDOR_VideoPlayActivity with
 * the original path and position. The more button passes the item to LANTEDOR_VideoList's popup
 * menu, so the context must be that activity.
 */
package com.lantedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.LANTEDOR_VideoList;
import com.callelix.imageslideshowmaker.LANTEDOR_VideoPlayActivity;
import com.callelix.imageslideshowmaker.R;
import com.lantedor.model.LANTEDOR_CreatedGridviewItem;
import com.lantedor.utils.LANTEDOR_Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LANTEDOR_CreatedGridViewAdapter  extends BaseAdapter {

	private Context mContext;
	private List<LANTEDOR_CreatedGridviewItem> mItems;
	private DisplayImageOptions options;
	Activity activity;


	public LANTEDOR_CreatedGridViewAdapter(Context mContext, List<LANTEDOR_CreatedGridviewItem> mItems) {
		this.mContext = mContext;
		this.mItems = mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Removes the item from the caller's own list, since the list is stored by reference. No
	 * change notification is sent here.
	 */
	public void remove(int position)
	{
		mItems.remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;


		// Sizing happens only when a view is first inflated; recycled views keep these params.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lantedor_row_video_convert, parent, false);

			holder = new ViewHolder();
			 
			holder.ivImage = convertView.findViewById(R.id.ivVideoThumb);
			holder.tvVideoTitle = convertView.findViewById(R.id.tvVideoTitle);

			holder.rl_imagethumb = convertView.findViewById(R.id.rl_imagethumb);
			holder.imageViewPlayThumb = convertView.findViewById(R.id.imageViewPlayThumb);
			holder.iv_more = convertView.findViewById(R.id.iv_more);
			holder.tv_date = convertView.findViewById(R.id.tv_date);
			holder.tv_time = convertView.findViewById(R.id.tv_time);
			holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LANTEDOR_Utils.getScreenWidth()-2-30, (LANTEDOR_Utils.getScreenWidth()/6)*4);
			holder.rl_imagethumb.setLayoutParams(new RelativeLayout.LayoutParams(LANTEDOR_Utils.getScreenWidth()-30, (LANTEDOR_Utils.getScreenWidth()/6)*4));
			params.setMargins(0,0,0,40);

			params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			// This second setLayoutParams replaces the one set just above. The thumbnail ends up
			// 32 px narrower than the screen, with a 40 px bottom margin, centred horizontally. At
			// a screen width of 1080 it is 1048 by 720, because 1080/6 is 180 and four times that
			// is 720.
			holder.rl_imagethumb.setLayoutParams(params);

			// The more button is 150 px on a 1080x1920 reference, scaled separately by width and
			// height, so it comes to 100 by 100 on a 720x1280 screen.
			RelativeLayout.LayoutParams Iv_more_ParamsLayout = new RelativeLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels * 150) / 1080, (mContext.getResources().getDisplayMetrics().heightPixels * 150) / 1920);

			Iv_more_ParamsLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Iv_more_ParamsLayout.addRule(RelativeLayout.CENTER_VERTICAL);

			holder.iv_more.setLayoutParams(Iv_more_ParamsLayout);

			RelativeLayout.LayoutParams Bottom_ParamsLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(mContext.getResources().getDisplayMetrics().heightPixels * 150) / 1920);
			Bottom_ParamsLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Bottom_ParamsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.bottom_layout.setLayoutParams(Bottom_ParamsLayout);

			RelativeLayout.LayoutParams Play_ParamsLayout = new RelativeLayout.LayoutParams((mContext.getResources().getDisplayMetrics().widthPixels * 200) / 1080, (mContext.getResources().getDisplayMetrics().heightPixels * 200) / 1920);
			Play_ParamsLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

			holder.imageViewPlayThumb.setLayoutParams(Play_ParamsLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LANTEDOR_CreatedGridviewItem item = mItems.get(position);
		

		// Images load through the shared ImageLoader singleton, which must already be initialized,
		// as initImageLoader in LANTEDOR_AlbumAdapter does. They are downsampled by powers of two,
		// decoded as ARGB_8888 after a 100 ms delay, and an empty URI shows the transparent
		// colour.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				 	.showImageForEmptyUri(R.color.trans)
				 	.cacheInMemory(true)
	                .cacheOnDisk(true)
	                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	                .bitmapConfig(Bitmap.Config.ARGB_8888)
	                .delayBeforeLoading(100)
					.displayer(new RoundedBitmapDisplayer(LANTEDOR_Utils.getScreenWidth()/50))
	                .build();

		ImageLoader.getInstance().displayImage(item.video_uri, holder.ivImage,options );

		holder.iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LANTEDOR_VideoList)mContext).openpopMenu(v, Uri.parse(item.video_uri),item.video_original_path.toString(),position);
			}
		});
		// String.replace removes every ".mp4" in the name, not only a trailing one.
		holder.tvVideoTitle.setText(item.video_name.replace(".mp4",""));

		// Both fields are emptied first, so a failure formatting the duration or date, such as a
		// null date, leaves them blank rather than showing old recycled text.
		holder.tv_time.setText("");
		holder.tv_date.setText("");
		try {
			holder.tv_time.setText(""+formatTimeUnit(item.dura));
			// The day is padded to two digits, but the month is written without zero padding.
			SimpleDateFormat df = new SimpleDateFormat("dd/M/yyyy");
			String formattedDate = df.format(Long.valueOf(item.date.getTime()));
			holder.tv_date.setText(""+formattedDate);

		}catch (Exception e)
		{

		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("","Card View");
				Intent intent = new Intent(mContext, LANTEDOR_VideoPlayActivity.class);
				intent.putExtra("videourl", item.video_original_path);
				intent.putExtra("position",position);
				intent.putExtra("fromactivity","other");
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}


	/**
	 * Minutes are the whole minutes in the duration, and seconds are what is left after them. For
	 * example, 125000 ms gives 2 and 5, shown as "02:05". Minutes are not wrapped into hours, so
	 * 3725000 ms shows as "62:05".
	 */
	public static String formatTimeUnit(long duration) throws ParseException
	{
		return  String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),TimeUnit.MILLISECONDS.toSeconds(duration) -TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
	}



	private static class ViewHolder {
		ImageView ivImage, iv_more,imageViewPlayThumb;
		TextView tvVideoTitle,tv_date,tv_time;
		RelativeLayout rl_imagethumb, bottom_layout;
	}

}
