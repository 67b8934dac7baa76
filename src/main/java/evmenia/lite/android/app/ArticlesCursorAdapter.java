/*
 * Binds rows of an article cursor to list items. newView inflates the row layout, and bindView
 * fills it with the row's "title" and "pubdate" columns. Rows alternate between two background
 * colors according to cursor position.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArticlesCursorAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;

	public ArticlesCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		LinearLayout ll_articlelist = (LinearLayout) view.findViewById(R.id.articlelist_ll);
		int rowPos = cursor.getPosition();
		// Positions start at 0, so the first row gets the even color, the second (position 1) the
		// odd color, and so on.
		if ((rowPos % 2) == 1) {
			ll_articlelist.setBackgroundColor(context.getResources().getColor(R.color.background_odd));
		} else {
			ll_articlelist.setBackgroundColor(context.getResources().getColor(R.color.background_even));
		}
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
		
		// Column indexes are looked up on every bind, and the cursor must contain both "title" and
		// "pubdate".
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String date = cursor.getString(cursor.getColumnIndex("pubdate"));

		tvTitle.setText(title);
		tvDate.setText(date);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.article_element, parent, false);
		return view;
	}
}
