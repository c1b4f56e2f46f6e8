/*
 * Shows students as rows with a photo, name, attention icon and selection check mark. Selection is
 * kept as a list of row positions, not of StudentInfo objects. setStudents must be called before
 * the list asks for a count, because students starts null. setStudents, setCheckable,
 * toggleSelection and clearSelection do not refresh the list, so callers call
 * notifyDataSetChanged; selectAll refreshes by itself.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter {
    
	private Context context = null;
	private ArrayList<String> nameList = null;
	private ArrayList<String> logoList = null;
	private ArrayList<StudentInfo> students = null;
	/**
	 * Holds positions rather than students, so a selection stays tied to row indices even if
	 * setStudents replaces the list.
	 */
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	private boolean checkable = false;
	private DisplayImageOptions displayOptions;
	
	public StudentAdapter(Context context) {
		this.context = context;
		
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape_widget_background_grey)
				.showImageForEmptyUri(R.drawable.shape_widget_background_grey)
				.showImageOnFail(R.drawable.shape_widget_background_grey)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_class_operation_student_item, parent, false);
			holder.photoView = (ImageView)convertView.findViewById(R.id.student_photo);
			holder.checkView = convertView.findViewById(R.id.student_check_view);
			
			holder.nameView = (TextView)convertView.findViewById(R.id.student_name);
			holder.attentionView = (ImageView)convertView.findViewById(R.id.student_need_attention);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if (position == 0) {    // show attention icon for first item
			holder.attentionView.setVisibility(View.VISIBLE);
		} else {
			holder.attentionView.setVisibility(View.GONE);
		}
		
        // The photo and name are bound on every call, because the same position may be asked for
        // again with a different or recycled row view.
        if (students != null) {
    		ImageLoader.getInstance().displayImage(students.get(position).getStudentLogo(), holder.photoView, 
    				displayOptions, null);
    		
    		holder.nameView.setText(students.get(position).getStudentName());
        }
		
		// When not checkable, the check mark is hidden even for selected rows, while the selection
		// list itself is kept.
		if (!checkable) {
			// INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned
			// whether or not a row is checked.
			holder.checkView.setVisibility(View.INVISIBLE);
		} else {
			if (isSelected(position)) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	
	public void setStudents(ArrayList<StudentInfo> infos) {
		students = infos;
	}
	
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	public void toggleSelection(int position) {
		if (selectedPositions.contains(position)) {
			// The Integer cast makes Java pick remove(Object), not remove(int index). For example,
			// toggling position 5 when the list is [5] removes the value 5; without the cast it
			// would try index 5 and throw.
			selectedPositions.remove((Integer)position);
		} else {
			selectedPositions.add((Integer)position);
		}
	}

	public void clearSelection() {
		selectedPositions.clear();
	}
	
	public boolean isSelected(int position) {
		return selectedPositions.contains(position);
	}
	
	public int getSelectedCount() {
		return selectedPositions.size();
	}
	
	public ArrayList<Integer> getSelectedPositions() {
		// Returns the adapter's own list, not a copy, so changes a caller makes alter the
		// selection.
		return selectedPositions;
	}
	
	public void selectAll() {
		int selectCount = getCount();
		// If every row is already selected, the method returns without redrawing. For example,
		// with 3 students and 3 selected positions nothing happens.
		if (selectedPositions.size() == selectCount) return;
		for (int i = 0; i < selectCount; i++) {
			// The contains check keeps positions unique, so getSelectedCount stays equal to the
			// number of distinct selected rows.
			if (!selectedPositions.contains(i)) {
				selectedPositions.add(i);
			}
		}
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		ImageView photoView;
		View checkView;
		TextView nameView;
		ImageView attentionView;
	}
}
