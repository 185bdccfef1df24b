/*
 * Supplies rows for a drawer list view from a list of ItensListView, showing each item's text in
 * white beside its image resource, and reuses row views the list hands back instead of inflating
 * new ones.
 */
package br.com.welvinia.kontroleoff.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.welvinia.kontroleoff.R;

import java.util.List;

public class DrawerLayoutListViewAdapter extends BaseAdapter {
	
	private List<ItensListView> frags;
	private Context context;
	
	public DrawerLayoutListViewAdapter(Context context, List<ItensListView> frags){
		this.context = context;
		this.frags = frags;
	}
	
	@Override
	public int getCount() {
		return this.frags.size();
	}
	
	@Override
	public Object getItem(int position) {
		return this.frags.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever the list order changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ItensListView itensListView = this.frags.get(position);
		
		// A row is inflated only when the list offers no recycled view. A recycled row still holds
		// another item's data, so the text, colour and image below are set on every call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_drawerlayout, null);
		}
		
		TextView textView = (TextView) convertView.findViewById(R.id.text_view);
		textView.setTextColor(Color.WHITE);
		textView.setText(itensListView.getTexto());
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view); 
		imageView.setImageResource(itensListView.getIdImage());

		return convertView;
	}

}
