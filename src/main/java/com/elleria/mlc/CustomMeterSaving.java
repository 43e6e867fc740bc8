/*
 * Saving meter that shows a text value and a fill image whose height follows a percentage of the
 * meter image's current height. setPercentage decodes the fill drawable and rescales it to that
 * height, keeping its width. The height is read when setPercentage is called, so a call before the
 * meter has been laid out leaves the fill unchanged.
 */
package com.elleria.mlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CustomMeterSaving extends LinearLayout {

	VerticalTextView textViewValue;
	ImageView imageViewMeter;
	ImageView imageViewVolume;
	
	String value;
	float percentage;
	
	public CustomMeterSaving(Context context) {
		super(context);
		if(!this.isInEditMode()) {
			init(context);
		}
	}
	
	public CustomMeterSaving(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!this.isInEditMode()) {
			init(context);
		}
	}
	
	private void init(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		View v = li.inflate(R.layout.meter_saving_layout, this);
		
		textViewValue = (VerticalTextView) v.findViewById(R.id.textViewCustomMeterSavingValue);
		imageViewMeter = (ImageView) v.findViewById(R.id.imageViewCustomMeterSavingTop);
		imageViewVolume = (ImageView) v.findViewById(R.id.imageViewCustomMeterSavingVolume);
	}
	
	public void setValue(String value) {
		if (value == null) return;
		
		this.value = value;
		
		if(textViewValue != null) textViewValue.setText(value);
		
		this.invalidate();
	}
	
	public String getValue() {
		return value;
	}
	
	public void setPercentage(float percentage) {
		// Only values of 0 or less are changed, to 0.1; there is no upper clamp.
		if (percentage <= 0.0f) percentage = 0.1f;
		
		this.percentage = percentage;
		
		if(imageViewMeter != null && imageViewVolume != null) { 
			float maximumHeight = imageViewMeter.getHeight();
			float onePercent = maximumHeight/100.0f;
			
			// onePercent is at least 1 px, and that amount is then taken off the maximum height
			// without letting it go below zero.
			if(onePercent < 1.0f) onePercent = 1.0f;
			
			maximumHeight -= maximumHeight < onePercent ? maximumHeight : onePercent;
			int iMaximumHeight = (int) maximumHeight;
			
			// Example: a 300 px meter gives onePercent 3 and a maximum of 297, so 50 becomes 148
			// px. At height 0 the maximum stays 0, and volumeHeight is 0.
			float heightFromFullPercentage = (percentage/100.0f) * iMaximumHeight;
			int volumeHeight = (int) heightFromFullPercentage;
			
			// The bitmap is decoded again on every call, and only its width is kept.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meter_saving_volume);
			int widthOriginal = bitmap.getWidth();
						
			// createScaledBitmap throws on a zero size, so a zero height leaves the current fill
			// image as it is.
			if (volumeHeight > 0 && widthOriginal > 0) {				
				// Passing false turns off filtering, so scaling is nearest-neighbour.
				Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), volumeHeight, false);							
				imageViewVolume.setImageBitmap(bitmapResized);			
			}			
		}
		
		this.invalidate();
	}
	
	public float getPercentage() {
		return percentage;
	}
}
