package com.att.bravehackers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.att.uve.SetTopBox;

import java.util.ArrayList;

/**
 * Set Top Box array adapter 
 * 
 * This application extends array adapter to handle SetTopBox objects
 *
 */
public class SetTopBoxArrayAdapter extends ArrayAdapter<SetTopBox> {
	private final Context context;
	/**
	 * getView indexes this list directly by position, so it must hold the same items, in the same
	 * order, as the list given to the base adapter.
	 */
	private final ArrayList<SetTopBox> values;

	public SetTopBoxArrayAdapter(Context context, ArrayList<SetTopBox> values) {
		super(context, R.layout.layout_listitem, values);
		this.context = context;
		this.values = values;
	  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		/** Renders the SetTopBox Items list using Context, R.layout.layout_listitem and values of SetTopbox ArrayList */
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call. The connected and lock icons are only ever
			// set, never cleared, so a reused row would keep a stale icon.
			View rowView = inflater.inflate(R.layout.layout_listitem, parent, false);
		
		/** Get the references for UI Views for each list item */
			TextView txtSetTopBoxName = rowView.findViewById(R.id.settopboxname);
			ImageView isConnectedImage = rowView.findViewById(R.id.isconnected);
			ImageView isManagedImage = rowView.findViewById(R.id.ismanaged);
					
		/** Get values for each SetTopBox */
			txtSetTopBoxName.setText(values.get(position).getFriendlyName());		
		
		/** Set Up the image for Engaged SetTopBox */
			if((null != RemoteScreen.uveMgr) && (values.size() > 0)){
				
				// A row gets the connected icon only when its box is engaged and its friendly name
				// equals that of the manager's most recent box; rows are matched by name, not by
				// identity.
				String recentlyEngagedReceiver = null;
				if(RemoteScreen.uveMgr.getMostRecentlyEngagedSTB() != null){
					recentlyEngagedReceiver = RemoteScreen.uveMgr.getMostRecentlyEngagedSTB().getFriendlyName();
				}
				if((values.get(position).isEngaged())
						&& (null != recentlyEngagedReceiver)
						&& (recentlyEngagedReceiver.equals(values.get(position).getFriendlyName()))){
					isConnectedImage.setImageResource(R.drawable.ic_currently_connected);
				} 
			}
		
		/** Set Up the Image of Locked STB */
			if(values.get(position).getMode() == SetTopBox.UverseMode.UverseModeManaged){
				// Managed boxes get the lock icon; the icon view of open boxes is left as the
				// layout inflated it.
				isManagedImage.setImageResource(R.drawable.ic_lock);
				
			} 
		
        return rowView;
	}
}
