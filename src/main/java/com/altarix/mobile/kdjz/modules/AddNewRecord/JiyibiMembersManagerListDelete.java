/*
 * Pairs a member tag with the ImageView shown for it, through plain getters and setters with no
 * other logic.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.widget.ImageView;

import com.altarix.mobile.kdjz.Models.RecordTag;

public class JiyibiMembersManagerListDelete {

	private RecordTag tag;

	public ImageView getImg() {
		return img;
	}

	public RecordTag getTag() {
		return tag;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}

	public void setTag(RecordTag tag) {
		this.tag = tag;
	}

	private ImageView img;
	
}
