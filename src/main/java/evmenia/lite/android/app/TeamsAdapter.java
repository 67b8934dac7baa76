/*
 * Supplies grid cells for a list of teams, each showing the team's name and a logo picked from the
 * teams_logo resource array by team ID. The constructor reads the logo array once and keeps it for
 * every later getView call. Cells are recycled: a new cell is inflated only when none is offered,
 * and its looked-up widgets ride along in a ViewHolder stored as the view's tag.
 */
package evmenia.lite.android.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TeamsAdapter extends BaseAdapter {
    
    private ArrayList<Team> ListTeams;
    private final LayoutInflater inflater;
	/**
	 * Obtained once in the constructor and indexed by team ID, not by list position, on each
	 * getView call.
	 */
	private TypedArray teams_logo;
    
    public TeamsAdapter(Context context, ArrayList<Team> objects) {
		inflater = LayoutInflater.from(context);
        ListTeams = objects;
        teams_logo = context.getResources().obtainTypedArray(R.array.teams_logo);
        
    }
    
    @Override
    public int getCount() {
        return ListTeams.size();
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the position in ListTeams, not the team's own ID.
        return position;
    }

    @Override
    public Team getItem(int position) {
        return ListTeams.get(position);
    }
 
	private static class ViewHolder {
        TextView tvTeam_name;
        ImageView ivTeam_logo;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // Only a fresh cell pays for inflation and findViewById; a recycled cell gets its widgets
        // back from the tag set here.
        if (convertView == null) {
        	holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.teamgrid_element, null);
			holder.tvTeam_name = (TextView) convertView.findViewById(R.id.team_name);
			holder.ivTeam_logo = (ImageView) convertView.findViewById(R.id.team_logo);
			convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
            
        }
        
        holder.tvTeam_name.setText(ListTeams.get(position).getName());
        // IDs with no logo entry, or past the end of the array, fall back to nologo.
        holder.ivTeam_logo.setImageResource(ListTeams.get(position).getID() < teams_logo.length() ? teams_logo.getResourceId(ListTeams.get(position).getID(), R.drawable.nologo) : R.drawable.nologo);
        
        return convertView;
    }

    
}
