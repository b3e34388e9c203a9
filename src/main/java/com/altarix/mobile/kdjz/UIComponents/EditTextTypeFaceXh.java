/*
 * An EditText that sets its typeface from TypeFaceConst.getXh() in each of its constructors,
 * including those the layout inflater calls.
 */
package com.altarix.mobile.kdjz.UIComponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextTypeFaceXh extends EditText{
	
	public EditTextTypeFaceXh(Context context) {
		super(context);
		
		init();
	}

	public EditTextTypeFaceXh(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public EditTextTypeFaceXh(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	/**
	 * The four-argument super constructor exists only from API 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EditTextTypeFaceXh(
			Context context,
			AttributeSet attrs,
			int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		
		init();
	}
	
	/**
	 * An exception from getting or setting the typeface is printed, and the field keeps its
	 * default typeface.
	 */
	private void init()
	{
		try{
			this.setTypeface( TypeFaceConst.getXh() );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
