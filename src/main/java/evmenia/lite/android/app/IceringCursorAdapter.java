/*
 * Fills each rink row of the icering_element layout from the loader's cursor, showing name,
 * address and places with their label strings. It also wires the row's image button to open a map
 * search for that rink. newView creates a row view, and bindView fills it; the list calls bindView
 * again whenever it reuses a row view for another position.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class IceringCursorAdapter extends CursorAdapter
{
	// Layout elements
	private final LayoutInflater mInflater;

	// Context
	private Context mContext;

	public IceringCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView tvIcering_name	= (TextView) view.findViewById(R.id.tvIcering_name);
		TextView tvAddress		= (TextView) view.findViewById(R.id.tvAddress);
		TextView tvPlaces		= (TextView) view.findViewById(R.id.tvPlaces);
		ImageButton ibIcering	= (ImageButton) view.findViewById(R.id.ibIcering);
		
		// Columns are looked up by name, so the cursor must expose name, address and places
		// columns.
		tvIcering_name.setText(cursor.getString(cursor.getColumnIndex("name")));

		tvAddress.setText(mContext.getString(R.string.TV_icering_address)+" : "+cursor.getString(cursor.getColumnIndex("address")));

		// places is read as a string, e.g. a value of 20 shows as the places label followed by " :
		// 20".
		tvPlaces.setText(mContext.getString(R.string.TV_icering_places)+" : "+cursor.getString(cursor.getColumnIndex("places")));
		
		// A new listener is set on every bind because the view may have been reused from another
		// row.
		ibIcering.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are read back from the row's views, not the cursor, because by click time
				// the cursor points at another row. The button's parent must contain tvAddress and
				// its grandparent tvIcering_name.
				View rowFromList	= (View) v.getParent();	// Parent de l'image
				if (rowFromList!=null){
					// On récupère le champ "adresse"
					TextView tvIcering_address	= ((TextView) rowFromList.findViewById(R.id.tvAddress));	
					
					rowFromList	= (View) rowFromList.getParent();	// Parent de l'adresse
					if (rowFromList!=null){
						TextView tvIcering_name		= ((TextView) rowFromList.findViewById(R.id.tvIcering_name));	
						if ((tvIcering_name!=null) && (tvIcering_address!=null)){

							String geo			= "geo:0,0";
							// The address view text already carries its label, so a row showing
							// "Address : 1 Main St" named "Arena" gives the query "Address : 1
							// Main St (Arena)", which is encoded and appended to geo:0,0?q=.
							String address		= tvIcering_address.getText() + " (" +tvIcering_name.getText()+")";
							String encodedQuery	= Uri.encode(address);
							String geoURI		= geo + "?q=" + encodedQuery;
							Intent mapCall		= new Intent(Intent.ACTION_VIEW, Uri
									.parse(geoURI));
							
							// Vérifie si l'appli maps est installé
							if (mapCall.resolveActivity(mContext.getPackageManager()) != null) {
								mContext.startActivity(mapCall);
							} else {
								// Si non, message
								Toast.makeText(mContext, R.string.app_not_available, Toast.LENGTH_LONG).show();
							}
							
						}
						
					}
					
				}
			}
			
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// attachToRoot is false because the ListView adds the returned view itself.
		View layout = mInflater
				.inflate(R.layout.icering_element, parent, false);

		return layout;
	}

}
