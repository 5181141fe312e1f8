/*
 * Supplies theme thumbnails for a grid, inflating a fresh cell on every call and loading each
 * theme's drawable resource into it with Glide. The constructor casts its context to
 * LANTEDOR_Animation_Reset and stores it in a static field, so the context must implement that
 * interface.
 */
package com.lantedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.LANTEDOR_Animation_Reset;
import com.callelix.imageslideshowmaker.R;
import com.lantedor.service.LANTEDOR_THEMES;
import com.lantedor.utils.LANTEDOR_PreferenceManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid adapter for theme thumbnails; the context must implement LANTEDOR_Animation_Reset.
 */
public class LANTEDOR_CustomGrid extends BaseAdapter {
	private Activity activity;
	Bitmap bitmap;
	private LayoutInflater inflater;
	String[] files = null;
	Context context;
	ArrayList<LANTEDOR_THEMES> themes;

	/**
	 * Because this field is static, it is shared by all instances and holds the context of
	 * whichever adapter was constructed last.
	 */
	public static LANTEDOR_Animation_Reset reset_animation;
	 private LANTEDOR_PreferenceManager application =LANTEDOR_PreferenceManager.getInstance();

	public LANTEDOR_CustomGrid(Context context, ArrayList<LANTEDOR_THEMES> themes) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.themes = themes;
		this.context = context;
		reset_animation = (LANTEDOR_Animation_Reset) this.context;
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the theme; the theme has to be read from themes.
		return position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// convertView is ignored, so every call inflates a new cell with no parent.
		final View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.lantedor_act_single_grid_item, null);

		ViewHolder holder = new ViewHolder();
		holder.image = view.findViewById(R.id.grid_image);
		holder.tvThemeName=view.findViewById(R.id.tvThemeName);
		holder.frameLayout = view.findViewById(R.id.rel1);

		view.setTag(holder);

		holder =(ViewHolder) view.getTag();

		// The thumbnail is 230 px on a 1080x1920 reference, scaled separately by width and height,
		// so a 720x1280 screen gives 153 by 153.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((context.getResources().getDisplayMetrics().widthPixels * 230) / 1080, (context.getResources().getDisplayMetrics().heightPixels * 230) / 1920);
		lp.gravity = Gravity.CENTER;
		holder.image.setLayoutParams(lp);
		lp.leftMargin=10;
		lp.rightMargin=10;

		final LANTEDOR_THEMES theme = themes.get(position);

		// Glide is bound to the shared LANTEDOR_PreferenceManager instance rather than the
		// activity, and getThemeDrawable is loaded as a resource id.
		Glide.with(application).load(Integer.valueOf(theme.getThemeDrawable())).into(holder.image);

		return view;
	}



	private class ViewHolder {
		ImageView image;
		TextView tvThemeName;
		FrameLayout frameLayout;
	}
}
