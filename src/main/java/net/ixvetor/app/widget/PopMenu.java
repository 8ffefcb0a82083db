/*
 * Popup list of strings shown below an anchor view. The constructor inflates pop_menu, binds the
 * items through MenuAdapter and wraps the layout in a PopupWindow with a fixed dimen width and
 * full height. Clicking a row reports its position and text to the listener and then closes the
 * popup.
 */
package net.ixvetor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.ixvetor.app.R;

public class PopMenu  implements AdapterView.OnItemClickListener{

	private PopupWindow popupWindow;	
	private ListView listView;

	private Context context;
	private LayoutInflater inflater;

	private OnMenuItemClickListener listener;
	/**
	 * Held by reference and read directly by both the adapter and the click handler.
	 */
	private List<String> items;

	public PopMenu(Context context, List<String> items) {
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.pop_menu, null);
		listView = (ListView)contentView.findViewById(R.id.listView);
		listView.setAdapter(new MenuAdapter());
		listView.setOnItemClickListener(this);
		popupWindow = new PopupWindow(contentView, context.getResources().getDimensionPixelSize
				(R.dimen.popmenu_width), ViewGroup.LayoutParams.MATCH_PARENT);
		// A transparent background, together with setOutsideTouchable, lets a tap outside the
		// window dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick(position, items.get(position));
		}
		// Dismisses even when no listener is set.
		dismiss();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View view) {		
		// Focusable so the list takes input focus and the back key closes the popup.
		popupWindow.setFocusable(true);	
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animations_PopWindow);
		popupWindow.showAsDropDown(view);		
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface OnMenuItemClickListener {
		public void onItemClick(int position, String item);
	}

	private final class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates only when no recycled row is offered; recycled rows carry their ViewHolder
			// in the tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.label = (TextView) convertView.findViewById(R.id.textView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.label.setText(items.get(position));
			return convertView;
		}

		private final class ViewHolder {
			TextView label;
		}

	}
	

}
