/*
 * Array adapter that draws each recording as a row from layout_dvrlistitem, showing its title and
 * its duration. getView inflates a new row on every call instead of reusing convertView. It reads
 * from the same list it hands to the superclass, so a row position and getItem refer to the same
 * program.
 */
package com.att.bravehackers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.att.uve.UverseProgram;

import java.util.ArrayList;

public class DVRListAdapter extends ArrayAdapter<UverseProgram> {
  private final Context context;
  private final ArrayList<UverseProgram> values;

  public DVRListAdapter(Context context, ArrayList<UverseProgram> values) {
    super(context, R.layout.layout_dvrlistitem, values);
    this.context = context;
    this.values = values;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(R.layout.layout_dvrlistitem, parent, false);
    TextView recordedItemTitle = rowView.findViewById(R.id.recordeditem);
    TextView recordedItemTime = rowView.findViewById(R.id.time);
    
    recordedItemTitle.setText(values.get(position).getTitle());
    recordedItemTime.setText(values.get(position).getDuration());

    return rowView;
  }
}
