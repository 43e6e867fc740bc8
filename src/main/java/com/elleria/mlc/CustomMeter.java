/*
 * Compound meter that inflates meter_layout into itself and shows a title, an icon and a pointer
 * placed between two spacer views. setPercentage moves the pointer by splitting layout weight
 * between the spacer above it and the spacer below it. In the layout editor no children are
 * inflated, so the child fields stay null, and every setter then only stores its value and
 * invalidates.
 */
package com.elleria.mlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomMeter extends LinearLayout {

	VerticalTextView textViewTitle;
	View viewAbovePointer;
	View viewBelowPointer;
	ImageView imageViewIcon;
	
	String title;
	float percentage;
	
	public CustomMeter(Context context) {
		super(context);
		if(!this.isInEditMode()) {
			init(context);
		}
	}

	public CustomMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!this.isInEditMode()) {
			init(context);
		}
	}
	
	private void init(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		// With this view as root, the inflated children are added straight into this LinearLayout.
		View v = li.inflate(R.layout.meter_layout, this);
		
		textViewTitle = (VerticalTextView) v.findViewById(R.id.textViewCustomMeterTitle);
		viewAbovePointer = v.findViewById(R.id.viewCustomMeterAbovePointer);
		viewBelowPointer = v.findViewById(R.id.viewCustomMeterBelowPointer);
		imageViewIcon = (ImageView) v.findViewById(R.id.imageViewCustomMeterIcon);
	}
		
	public void setTitle(String title) {
		if (title == null) return;
		
		this.title = title;
		
		if(textViewTitle != null) textViewTitle.setText(title);
		
		this.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public void setPercentage(float percentage) {
		// Values of 0 or less become 0.01 and values of 100 or more become 99.9, so neither spacer
		// ends up with zero weight; values in between are kept.
		if (percentage <= 0.0f) percentage = 0.01f;
		else if(percentage >= 100.0f) percentage = 99.9f;
		
		this.percentage = percentage;
			
		if(viewAbovePointer != null && viewBelowPointer != null) {			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewAbovePointer.getLayoutParams();
			// Example: 25 gives a weight of 0.75 above the pointer and 0.25 below it.
			float newWeight = (100.0f - percentage) / 100.0f;
			layoutParams.weight = newWeight;
			// Setting the params back requests a new layout; changing the weight on the object
			// alone would not.
			viewAbovePointer.setLayoutParams(layoutParams);
			
			layoutParams = (LinearLayout.LayoutParams) viewBelowPointer.getLayoutParams();
			newWeight = (percentage / 100.0f);
			layoutParams.weight = newWeight;
			viewBelowPointer.setLayoutParams(layoutParams);
		}
		
		this.invalidate();		
	}
	
	public float getPercentage() {
		return percentage;
	}
	
	public void setImageViewResource(int resouceId) {
		if (imageViewIcon != null) imageViewIcon.setImageResource(resouceId);
		
		this.invalidate();
	}
}
