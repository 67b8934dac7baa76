/*
 * Shows one button per division on the main screen. When a button is tapped, it opens
 * DivisionActivity with that division's code in the "division" extra. The fragment itself is the
 * click listener for all six buttons and tells them apart by comparing the clicked view with the
 * stored references. The host activity is kept only to serve as the Intent's context.
 */
package evmenia.lite.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

public class MainDivisionsFragment extends SherlockFragment implements View.OnClickListener {
	// Activité principale
	private SherlockFragmentActivity mainActivity = null;

	// Buttons
	private Button MagnusButton = null;
	private Button D1Button 	= null;
	private Button D2Button 	= null;
	private Button D3Button 	= null;
	private Button CdFButton 	= null;
	private Button CdLButton 	= null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Backpointers
		mainActivity = (SherlockFragmentActivity) getActivity();

		// Layout
		View view = inflater.inflate(R.layout.main_buttons, container, false);
		
		// Boutons des divisions
		MagnusButton = (Button) view.findViewById(R.id.button_magnus);
		// Each button gets this fragment as its listener, and onClick maps the view back to its
		// division code.
		MagnusButton.setOnClickListener(this);
		
		D1Button = (Button) view.findViewById(R.id.button_d1);
		D1Button.setOnClickListener(this);
		
		D2Button = (Button) view.findViewById(R.id.button_d2);
		D2Button.setOnClickListener(this);

		D3Button = (Button) view.findViewById(R.id.button_d3);
		D3Button.setOnClickListener(this);

		CdFButton = (Button) view.findViewById(R.id.button_cdf);
		CdFButton.setOnClickListener(this);
		

		CdLButton = (Button) view.findViewById(R.id.button_cdl);
		CdLButton.setOnClickListener(this);

			
		return view;
	
	}
	
	@Override
	public void onClick(View v) {
		// Action sur un bouton
		if (v != null){
			// The identity comparison works because the fields hold the exact views inflated
			// above; a click from any other view is ignored.
			if (v==MagnusButton) 			updateView("magnus");
			else if (v==D1Button) 	updateView("d1");
			else if (v==D2Button) 	updateView("d2");
			else if (v==D3Button) 	updateView("d3");
			else if (v==CdFButton) 	updateView("cdf");
			else if (v==CdLButton) 	updateView("cdl");
		}
		
	}

	// On lance DivisionActivity depuis les boutons du Fragment
	public void updateView(String division) {
		// Lancement de l'activité DivisionActivity en lui passant la division sélectionnée !
		Intent monIntent = new Intent(mainActivity, DivisionActivity.class);
		// The division code, e.g. "d2" for the D2 button, is the only extra DivisionActivity
		// receives from here.
		monIntent.putExtra("division", division);
		startActivity(monIntent);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // Adds a boolean entry that nothing in this fragment reads back, so the saved bundle
	    // always holds at least one key before the superclass call.
	    outState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
	    super.onSaveInstanceState(outState);
	}	
}
