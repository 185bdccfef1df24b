/*
 * Adapts a list of Catalogo beans to rows that each show a name and a link, using the layout
 * catalogo_listadapter. getView inflates a row once and keeps its views in a ViewHolder stored as
 * the row's tag, so a recycled row skips the findViewById lookups. Each bind sets a click handler
 * on the row's outer layout that opens the item's link with an ACTION_VIEW intent. Exceptions
 * while binding are logged, not thrown.
 */
package br.com.welvinia.kontroleoff.listadap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.welvinia.kontroleoff.R;
import br.com.welvinia.kontroleoff.bean.Catalogo;

import java.util.List;

public class CatalogoListAdapter extends BaseAdapter {

	private static final String TAG = ImportarContatosListAdapter.class.getSimpleName() + "->";
	private Context context;
	private List<Catalogo> catalogos;
	private FragmentManager frag;
	private Catalogo catalogo;

	public CatalogoListAdapter(Context context, List<Catalogo> catalogos, FragmentManager frag) {
		super();
		this.context = context;
		this.catalogos = catalogos;
		this.frag = frag;
	}

	@Override
	public int getCount() {
		return catalogos.size();
	}

	@Override
	public Object getItem(int position) {
		return catalogos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final ViewHolder holder;
			// Stores the bound item in a field shared across calls; the click handler below does
			// not use it and looks the item up again by position.
			catalogo = catalogos.get(position);
			// With no view to recycle, a row is inflated with attachToRoot false so the parent
			// list attaches it itself; otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.catalogo_listadapter, parent, false);
				holder.llCatalogoListadapter = (LinearLayout) convertView.findViewById(R.id.llCatalogoListadapter);
				holder.tvNomeCatalogo = (TextView) convertView.findViewById(R.id.tvNomeCatalogo);
				holder.tvLinkCatalogo = (TextView) convertView.findViewById(R.id.tvLinkCatalogo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvNomeCatalogo.setText(catalogo.getNome());
			holder.tvLinkCatalogo.setText(catalogo.getLink());

			// The listener is replaced on each bind so a recycled row opens the link of the
			// position it now shows; the item is read by position at click time, so it is whatever
			// the list holds at that index then.
			holder.llCatalogoListadapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Catalogo catalogo = catalogos.get(position);
					// A null or empty link does nothing; any other string is parsed as a Uri and
					// given to whatever app handles ACTION_VIEW, and if none does, the
					// ActivityNotFoundException is only logged.
					if (catalogo.getLink() != null && !catalogo.getLink().isEmpty()) {
						Uri uri = Uri.parse(catalogo.getLink());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							context.startActivity(intent);
						} catch (ActivityNotFoundException ex) {
							Log.e(TAG, "No app can open link: " + catalogo.getLink(), ex);
						}
					}
				}
			});
		} catch (Exception ex) {
			// Any exception while binding is logged and the row view is returned as it stands.
			Log.e("getView", "Exeption", ex);
		}

		return convertView;
	}

	private static class ViewHolder {
		LinearLayout llCatalogoListadapter;
		TextView tvNomeCatalogo;
		TextView tvLinkCatalogo;
	}
}
