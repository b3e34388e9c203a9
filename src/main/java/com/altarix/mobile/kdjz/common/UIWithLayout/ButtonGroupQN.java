/*
 * Groups ButtonQN views so that a tap records the tapped button as the selected index, clears the
 * others in single mode and forwards the tap to a group listener. addButton wires each button's
 * click, long-press and overlay-click callbacks to the group. A long press on any member therefore
 * shows every member's long-press views, and a tap on such an overlay hides them all again.
 */
package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.altarix.mobile.kdjz.UIComponents.OnButtonGroupChangeListener;

import java.util.ArrayList;

public class ButtonGroupQN {
	public ArrayList<ButtonQN> btns;
	private Context ctx;
	public Boolean isSingle = true; 
	public int numBtn = 0;
	public int indexCurrentSelectBtn = -1;
	public OnButtonGroupChangeListener mLsner; 
	
	public ButtonGroupQN (Context context){
		btns = new ArrayList<ButtonQN>();
	}
	/**
	 * Indexes follow insertion order from 0; numBtn counts adds and is reset only by clear().
	 */
	public void addButton(ButtonQN btn){
		numBtn++;
		btn.indexInGroup = numBtn - 1;
		btn.isAddedByButtonGroup = true;
		btn.addClickEventListener(lsner);
		btn.addLongModuleClickEventListener(longModuleClickLisntener);
		btn.setOnLongEventListener(longListener);
		btns.add(btn);
	}
	public OnLongClickListener longModuleClickLisntener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			for(int i = 0; i < btns.size(); i++){
				btns.get(i).closeLongPressedViews();
			}
			// v is null when the tap came from a button's normal click while in long-press mode,
			// so that tap only closes the overlays.
			if(mLongModuleClickListener != null && v != null ){
				mLongModuleClickListener.onLongClick(v);
			}
			return false;
		}
	};
	OnLongClickListener longListener = new OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			for(int i = 0; i < btns.size(); i ++){
				btns.get(i).showLongPressedViews();
			}
			return false;
		}
	};
	OnClickListener lsner = new OnClickListener() {
		public void onClick(View v) {
			// Other buttons are cleared only when a selection already exists. The tapped button
			// has already marked itself selected in ButtonQN's click handler.
			if(indexCurrentSelectBtn != -1 && isSingle){
				for(int i = 0; i < btns.size(); i ++){
					if(btns.get(i).indexInGroup != ((ButtonQN) v).indexInGroup){
						btns.get(i).setSelectInGroup(false);
					}
				}
			}
			indexCurrentSelectBtn = ((ButtonQN) v).indexInGroup;
			if(mLsner != null){
				mLsner.onClick(v);
			}
		};
	};
	public void setOnClickListener(OnButtonGroupChangeListener listener){
		mLsner = listener;
	}
	public OnLongClickListener mLongModuleClickListener;
	public void setOnLongModuleClickListener(OnLongClickListener llsner){
		mLongModuleClickListener =  llsner; 
	}
	/**
	 * Marks button i selected and then runs the same path as a tap, so i must be a valid index
	 * whenever the list is non-empty.
	 */
	public void setSelectUnit(int i){
		indexCurrentSelectBtn =  i;
		if(btns.size() != 0){
			btns.get(i).setSelectInGroup(true);
			lsner.onClick(btns.get(i));
		}
	}
	public int numBtns(){
		return this.btns.size();
	}
	/**
	 * Throws IndexOutOfBoundsException while nothing is selected (index -1).
	 */
	public ButtonQN getButtonSelected(){
		return this.btns.get(indexCurrentSelectBtn);
	}
	
	public void clear(){
		numBtn = 0;
		int len = btns.size();
		for(int i=0; i<len; i++){
			btns.remove(0);
		}
	}
}
