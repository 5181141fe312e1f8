package com.lantedor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.R;
import com.lantedor.utils.LANTEDOR_Utils;

import java.util.ArrayList;

/**
 * List adapter showing font names in a single asset typeface, marking the row at
 * LANTEDOR_Utils.textFont as selected.
 */
public class LANTEDOR_FontListAdapter extends BaseAdapter {


	Context mContext = null;
	ArrayList<String> dialogColors;
	int colorSize;
	int id;
	private LayoutInflater infalter;
	Typeface typeface;


	public LANTEDOR_FontListAdapter(Context _context, ArrayList<String> Array) {
		mContext = _context;
		dialogColors = Array;
		infalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is loaded once here and shared by every row.
		typeface = Typeface.createFromAsset(mContext.getAssets(), "ebrima.ttf");
	}

	@Override
	public int getCount() {
		return dialogColors.size();
	}

	@Override
	public Object getItem(int location) {
		return dialogColors.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View mView, ViewGroup parent) {

		// A new view is inflated on each call, so no recycled state needs resetting.
		View view = infalter.inflate(R.layout.lantedor_font_list_item, null);

		ViewHolder holder = new ViewHolder();
		holder.text = view.findViewById(R.id.Text);
        holder.selected = view.findViewById(R.id.selected);
		holder.fontitem = view.findViewById(R.id.font_item_view);

		view.setTag(holder);

		holder.text.setTypeface(typeface);

		ViewHolder pp = (ViewHolder) view.getTag();
		holder.text.setText(dialogColors.get(positon));

		// Both branches set the marker image so exactly one row, the one matching textFont,
		// appears selected.
		if(LANTEDOR_Utils.textFont==positon){
			pp.selected.setImageResource(R.drawable.select_strock_with_fill);
		}
		else{
			pp.selected.setImageResource(R.drawable.un_select);
		}




		return view;
	}

	private class ViewHolder {
		TextView text;
		FrameLayout fontitem;
        ImageView selected;

    }


}
