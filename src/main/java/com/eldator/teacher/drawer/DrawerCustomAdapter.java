/*
 * Binds a list of DrawerItem entries to rows inflated from the layout given to the constructor,
 * showing each item's icon and name. getView inflates a row only when the list view passes no
 * recycled view. It caches the new row's title and icon views in a holder stored as the view's
 * tag, and on reuse it reads that holder back instead of searching the layout again.
 */
package com.eldator.teacher.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldator.topschool.teacher.R;

import java.util.List;

public class DrawerCustomAdapter extends ArrayAdapter<DrawerItem> {

	Context context;
	List<DrawerItem> drawerItemList;
	int layoutResID;

	public DrawerCustomAdapter(Context context, int layoutResourceID,
			List<DrawerItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.drawerItemList = listItems;
		this.layoutResID = layoutResourceID;

	}

	@Override
	public int getCount() {
		// Counts the list kept in this class, which is the same list handed to the superclass
		// constructor.
		return drawerItemList.size();
	}

	@Override
	public DrawerItem getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		DrawerItemHolder drawerHolder;
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			drawerHolder = new DrawerItemHolder();
			// Inflated with no parent, so layout params from the row layout's root are not
			// applied.
			view = inflater.inflate(layoutResID, null);
			drawerHolder.ItemName = (TextView) view.findViewById(R.id.title);
			 drawerHolder.icon = (ImageView)view.findViewById(
			 R.id.icon);
			view.setTag(drawerHolder);

		} else {
			drawerHolder = (DrawerItemHolder) view.getTag();

		}

		// position must be below getCount, or get throws IndexOutOfBoundsException.
		DrawerItem dItem = (DrawerItem) this.drawerItemList.get(position);

		// getIconId must name a drawable resource. It is loaded again on every bind, recycled rows
		// included.
		drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getIconId()));
		drawerHolder.ItemName.setText(dItem.getItemName());

		return view;
	}

	private class DrawerItemHolder {
		TextView ItemName;
		ImageView icon;
	}
	
	
}
