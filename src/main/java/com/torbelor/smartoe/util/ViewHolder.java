/*
 * Inflates one layout per instance and caches its child views by id in a SparseArray, so repeated
 * lookups skip findViewById. The chained setters write into those cached children.
 */
package com.torbelor.smartoe.util;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	private SparseArray<View> datas;
	private Context context;
	private View convertView;
	private int position;

	public ViewHolder(Context context, int rootViewId, int position) {
		super();
		this.context = context;
		this.position = position;
		// No parent is passed, so the inflated view is not attached to any container.
		convertView = LayoutInflater.from(context).inflate(rootViewId, null);
		datas = new SparseArray<View>();
	}

	public static ViewHolder getViewHolder(Context context, int rootViewId,
			int position) {
		// Always builds a new holder and inflates again; no earlier view is reused.
		return new ViewHolder(context, rootViewId, position);
	}

	public View getView(int viewId) {
		View view = datas.get(viewId);
		// A null lookup result is stored as well, but it counts as a miss, so it is looked up
		// again on the next call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			datas.put(viewId, view);
		}
		return view;
	}

	public View getView() {
		return convertView;
	}

	public ViewHolder setText(int viewId, String value) {
		TextView textView = (TextView) getView(viewId);
		// An id that is not in the layout is ignored. The holder is returned for chaining.
		if (textView != null) {
			textView.setText(value);
		}
		return this;
	}

	public int getPosition() {
		return position;
	}

	public void setImagePath(int viewId,String path) {
		ImageView imageView = (ImageView) getView(viewId);
		imageView.setImageURI(Uri.parse(path));
	}
}
