/*
 * Lists font names as rows and marks the row whose index equals the static
 * LANTEDOR_Utils.textFont. Every name is drawn in the single ebrima.ttf typeface loaded when the
 * adapter is built, and each getView call inflates a new row.
 */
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
	ArrayList<String> items;
	int colorSize;
	int id;
	private LayoutInflater inflater;
	Typeface typeface;


	public LANTEDOR_FontListAdapter(Context context, ArrayList<String> items) {
		mContext = context;
		this.items = items;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is created once here, so getView does not read the asset for each row.
		typeface = Typeface.createFromAsset(mContext.getAssets(), "ebrima.ttf");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The row is inflated with a null parent, so the root layout parameters from the XML are
		// not applied, and convertView is never reused.
		View view = inflater.inflate(R.layout.lantedor_font_list_item, null);

		ViewHolder holder = new ViewHolder();
		holder.text = view.findViewById(R.id.Text);
        holder.selected = view.findViewById(R.id.selected);
		holder.fontitem = view.findViewById(R.id.font_item_view);

		view.setTag(holder);

		holder.text.setTypeface(typeface);

		holder.text.setText(items.get(position));

		// The comparison is by position, so if items are reordered the mark stays on the index,
		// not the font name.
		if(LANTEDOR_Utils.textFont==position){
			holder.selected.setImageResource(R.drawable.select_strock_with_fill);
		}
		else{
			holder.selected.setImageResource(R.drawable.un_select);
		}




		return view;
	}

	private class ViewHolder {
		TextView text;
		FrameLayout fontitem;
        ImageView selected;

    }


}
