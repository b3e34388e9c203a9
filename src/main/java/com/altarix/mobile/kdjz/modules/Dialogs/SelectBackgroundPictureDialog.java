/*
 * Bottom-anchored dialog that lets the user pick the current book's list background from a
 * horizontal strip of tiles, and switch that strip to a text-color palette when the
 * already-selected custom photo is tapped again. refresh() builds the background strip from the
 * order-sorted background data, and setSelectPhoto() rebuilds the same container with color
 * swatches. Both keep the tiles' checkmark views in imgsGou, so clearAllGou() and the save
 * callbacks can toggle them. Each choice is written to the current ListBook through DataCenter,
 * and the checkmark moves and the OnLittleBgClick handler is called only in the update's success
 * callback. curIndex starts as a position in the sorted list, and scrollToCurSelect() turns it
 * into a child position in the strip before centering that child.
 */
package com.altarix.mobile.kdjz.modules.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataCenter.OnSqlExecutedHandler;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//新首页 皮肤 切换 对话框
public class SelectBackgroundPictureDialog extends BaseDialog {
	
	private Activity ctx;
	public LinearLayout conBgs;
	/**
	 * True while the strip shows text-color swatches; setSelectPhoto sets it and a tap on the
	 * return tile clears it again.
	 */
	public boolean isTextColorModule=false;//判断选择模式
	/**
	 * Checkmark views in tile order. In background mode the custom photo's comes first when a
	 * custom photo exists, then one per built-in background, and the photo-picker tile has none.
	 * In color mode there is one per color, matching the palette index.
	 */
	private ArrayList<View> imgsGou;
	private ArrayList<Bitmap> bmps;
	/**
	 * Passed to OnLittleBgClick after a text-color save; background clicks never pass -2, because
	 * the picker tile (tag -2) takes a separate branch that does not call the handler.
	 */
	public static int CHANGE_TEXT_COLOR_INDEX=-2;//修改文字颜色的Index
	private OnLittleBgClick clickHandler;//小图片点击事件响应
	
	//自定义图片相关
	private boolean isSelectPhotoJustNow=false;//刚刚自定义图片还是自动选取色码
	
	/**
	 * Holds a sorted-list position (-1 for the custom photo) until scrollToCurSelect adds the
	 * strip offset; after that it is a child position in conBgs.
	 */
	private int curIndex;//当前选中index
	private final View txtTitle;
	private final HorizontalScrollView scrollbar;
	
	/**
	 * Refreshed as a side effect of every hasCustomPhoto() call, so code that reads it calls
	 * hasCustomPhoto() first.
	 */
	private String customPhoto="";//定制图片路径
	private onSelectPhotoButtonClick onBtnPhotoClickHandler;//选择照片图标点击事件响应
	
	private ImageView customImg;//自定义图片
	/**
	 * Gap in dp, used both as each tile's right margin and in autoScroll's per-item width.
	 */
	private int gapwid=7;//图标间隔
	
	private int maxUnits=0;//已添加的图标数量
	
	OnDismissListener lsner;
	
	//切换图片和渐变的接口
	public interface OnLittleBgClick{
		
		public void onClick(int index);
		
	}
	
	//点击选取照片的响应接口
	public  interface onSelectPhotoButtonClick
	{
		public void onSelectPhotoClick();
	}
	
	
	public SelectBackgroundPictureDialog(Context context) {
		super(context, R.style.dialog_transparent_bg);
		ctx=(Activity)context;
		setContentView(R.layout.change_background_picture);
		
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh());
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		getWindow().setWindowAnimations(R.style.dialogWindowAnimFade);      	// 添加动画
		// With dimAmount 0, the FLAG_DIM_BEHIND flag added below leaves the content behind the
		// dialog undimmed.
		lp.dimAmount=0.0f;
		getWindow().setAttributes(lp); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);         	//去除阴影
		
		bmps=new ArrayList<Bitmap>();
		txtTitle=findViewById(R.id.change_background_picture_up_con);  	//取消渐变的整个条
		txtTitle.setVisibility(View.INVISIBLE);
		scrollbar=(HorizontalScrollView)findViewById(R.id.change_background_scrollview);
		// The scroll view's single child holds the tiles; refresh and setSelectPhoto both clear
		// and refill it.
		conBgs=(LinearLayout)scrollbar.getChildAt(0);
		// Tapping the outer container closes the dialog.
		findViewById(R.id.change_background_picture_con).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// An empty handler makes the title bar consume taps instead of letting them pass through.
		findViewById(R.id.change_background_picture_up_con).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		//关闭Dialog后释放bitmap内存
		lsner=new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Recycles each bitmap held in bmps once the dialog closes.
				for(int i=0;i<bmps.size();i++){
					bmps.get(i).recycle();
				}
			}
		};
		setOnDismissListener(lsner);
		
		// curIndex must be set before refresh(), which compares it with each tile's raw index to
		// decide the initial checkmark.
		setSelectIndex(getCurIndex());
		refresh();
		
	}

	//刷新
	public void refresh(){
		// Tiles are built for index -2 (photo picker, with a plus and a gray overlay), -1 (custom
		// photo, added only when one exists) and 0..n-1 (built-in thumbnails), and each view's tag
		// is that index. Example with a custom photo and three backgrounds: the children are
		// picker, custom, bg0, bg1, bg2, and imgsGou holds custom, bg0, bg1, bg2.
		conBgs.removeAllViews();
		View v=null;
		imgsGou=new ArrayList<View>();
		ArrayList<BackgroundXmlUnitData> ds=BackgroundXmlUnitData.getData(ctx, true);
		// Sorting by order makes strip positions agree with getCurIndex, which maps a background
		// to its order minus one.
		Collections.sort(ds, new SortByOrder());
		for(int i=-2;i<ds.size();i++){
			final int index=i;   //当前列对应的上面ds数组的Index索引
			v=ctx.getLayoutInflater().inflate(R.layout.change_background_unit, null);
			v.setTag(index);
			v.findViewById(R.id.change_background_unit_jia).setVisibility(View.INVISIBLE); //图标中间的加号
			v.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.INVISIBLE);  //图标中间的文字
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, Helper.dip2px(gapwid), 0);
			FrameLayout con=(FrameLayout)v.findViewById(R.id.change_background_unit_text_color);
			con.setVisibility(View.INVISIBLE);
			RoundedImageView img=(RoundedImageView)v.findViewById(R.id.change_background_unit_img);
			img.setScaleType(ScaleType.FIT_CENTER);  //图片的缩放方式设置为居中显示
			FrameLayout gou=(FrameLayout)v.findViewById(R.id.change_background_unit_gou);
			if(index!=-1){   //不是从相册加入自定义的情况
				if(index!=-2){  //不是选取照片图标
					//显示本地缩略图
					BitmapUtils bmp=new BitmapUtils(ctx);
					bmp.display(img,ResManager.getPictureBgThumbnialLocalPath(ds.get(index).id));
					conBgs.addView(v,lp1);
					imgsGou.add(gou);
				}else {  //选取照片图标，图标中间有个+
					v.findViewById(R.id.change_background_unit_jia).setVisibility(View.VISIBLE); //图标中间的加号
					conBgs.addView(v,lp1);
					con.setVisibility(View.VISIBLE);
					((GradientDrawable)con.getBackground()).setColor(0xaaa9a9a9); //默认加上水印颜色
				}
			}else if(hasCustomPhoto()){ //显示相册中加入的自定义图片
				BitmapHelperQN.display_bg_custom(img, customPhoto, ctx, null, null);
				conBgs.addView(v,lp1);
				imgsGou.add(gou);
				customImg=img;
			}
			// At build time curIndex has not yet been shifted, so it is compared directly with the
			// tile index.
			if(curIndex!=index)
				gou.setVisibility(View.INVISIBLE);
			maxUnits++;
			
			//点击图标事件
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ind=(Integer)v.getTag();
					// Only a second tap on the custom photo while its checkmark is visible opens
					// the color palette; imgsGou[0] is the custom tile's checkmark whenever a
					// custom photo exists.
					if(ind==-1&&hasCustomPhoto()&&imgsGou.get(0).getVisibility()==View.VISIBLE){  //已选中的自定义图片再次点击，切换到文字颜色选择
						isSelectPhotoJustNow=false;
						setSelectPhoto();
					}else if(ind!=-2){  //不是选取照片图标
						// curIndex already carries the strip offset, so ind is shifted the same
						// way, and tapping the selected tile does nothing. Example: with a custom
						// photo, bg1 is child 3, so curIndex 3 equals ind 1 + 2.
						if(hasCustomPhoto()?curIndex!=ind+2:curIndex!=ind+1){  //curIndex经过scrollToCurSelect偏移，比较时要加上偏移量
							// Reset to the raw index because scrollToCurSelect adds the offset
							// again.
							curIndex=ind;
							scrollToCurSelect(true);
							//修改数据库
							final ListBook book=(ListBook)DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
							if(book!=null){
								// Stores the background id, or -1 for the custom photo, since
								// getIdFromIndex returns negative indices unchanged.
								book.setList_bg_img(String.valueOf(getIdFromIndex(ind)));	
								DataCenter.update_db(book, new OnSqlExecutedHandler() {
									
									@Override
									public void onSuccess() {
										clearAllGou();  //清空勾勾
										// A custom photo occupies imgsGou[0], shifting each
										// built-in checkmark one slot to the right.
										if(!hasCustomPhoto())
											imgsGou.get(ind).setVisibility(View.VISIBLE);
										else
											imgsGou.get(ind+1).setVisibility(View.VISIBLE);
										clickHandler.onClick(ind);
									}
									
									@Override
									public void onFailure(Exception ex) {
										ex.printStackTrace();								
									}
								});
							}
							
						}
					}else{  //选取照片图标
						// Makes the palette's return tile read 相册 and reopen the picker instead of
						// going back.
						isSelectPhotoJustNow=true;
						onBtnPhotoClickHandler.onSelectPhotoClick();
					}
				}
			});
		}

		//进入后定位到指定图标
		scrollbar.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Delayed so that conBgs has been laid out and the child widths autoScroll reads
				// are measured.
				scrollToCurSelect(false);
			}
		}, 100);
	}


	//设置皮肤选定的选项
	public void setSelectIndex(int ind){
		this.curIndex=ind;
	}

	//重新获取定制的图片
	public void updateCustomBg(){
		if(customImg!=null&&hasCustomPhoto()){
			BitmapHelperQN.display_bg_custom(customImg, customPhoto, ctx, null, null);
		}
	}
	
	//定位到目标皮肤UI选中效果
	public void scrollToCurSelect(boolean anim){
		// Converts curIndex from a list position to a child position: +1 for the picker tile, +1
		// more when a custom photo tile exists. Each call adds the offset again, so curIndex must
		// be reset to a raw index before calling it.
		int wid_screen=Helper.dip2px(70)*maxUnits;
		if (hasCustomPhoto())
			curIndex+=2;
		else
			curIndex+=1;
		autoScroll(curIndex, anim);
	}
	
	//设置回调
	public void setOnLittleBgClick(OnLittleBgClick handler){ 
		this.clickHandler=handler;
	}
	
	//监听图标点击事件，准备选择照片
	public void setOnSelectPhotoButtonClick(onSelectPhotoButtonClick hanlder)
	{
		this.onBtnPhotoClickHandler=hanlder;
	}
	
	//清除勾勾对象
	public void clearAllGou(){
		for(int i=0;i<imgsGou.size();i++){
			imgsGou.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	//获取当前选择的Index索引值
	public int getCurIndex(){
		// Maps the book's stored background id to a strip position. A stored -1 with a custom
		// photo gives -1; otherwise the result is the matching entry's order minus one. An id that
		// is not found, or an order beyond the list size, falls back to the last position.
		// Example: 5 backgrounds and a match with order 3 return 2.
		int index=-1;   //-1是自定义图片的index
		ArrayList<BackgroundXmlUnitData> data=BackgroundXmlUnitData.getData(ctx, true);
		ListBook book=(ListBook)DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		//当前使用的皮肤背景图片，可能是自定义图片或者内置图片
		if(!hasCustomPhoto()||book.getBgImgId()!=index){  //不是自定义图片
			for(index=0;index<data.size();index++){ 
				if(data.get(index).id==book.getBgImgId()){ 
					break;
				}
			}
			if(index>=data.size())
				return -1+data.size();
			if(data.get(index).order<=data.size())
				return -1+data.get(index).order;
			else
				return -1+data.size();
		}
		return -1; //自定义图片放到第一个
	}
	
	
	//根据Index的取得皮肤ID
	public int getIdFromIndex(int index){
		// A non-negative index is a position in the list getData returns; negative values such as
		// -1 for the custom photo are returned as ids unchanged.
		if(index>=0){ //不是自定义图片
			ArrayList<BackgroundXmlUnitData> ds=BackgroundXmlUnitData.getData(ctx, true);
			return ds.get(index).id;
		}else{
			return index; //负数直接返回
		}
	}
	
	//是否有定制图片
	public boolean hasCustomPhoto(){
		ListBook book=(ListBook)DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		customPhoto=book.getList_bg_cimg();
		// An empty string and "0" both mean the book has no custom photo.
		return !(customPhoto.equals("")||customPhoto.equals("0"));
	}
	
	
	//切换到文字颜色选择，将scrollbar中的内容重新添加一遍
	public void setSelectPhoto(){
		
		// Rebuilds the strip as a color palette. Tile -1 returns to the backgrounds (or reopens
		// the album after a picker tap), and tiles 0..n-1 are the ResManager.bgTextColorCustom
		// colors. Only the swatch equal to the book's current text color starts checked.
		isTextColorModule=true;
		txtTitle.setVisibility(View.VISIBLE);
		
		conBgs.removeAllViews();
		View v=null;
		imgsGou=new ArrayList<View>();
		List<Integer> data=ResManager.bgTextColorCustom;  //从这里获取文字颜色数组
		
		//设置勾勾信号
		ListBook book=(ListBook) DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
		int curColor=book.getList_text_TrueColor();
		boolean hasSetColor=false;
		
		//根据颜色数组进行布局的加载
		for(int i=-1;i<data.size();i++){
			
			final int index=i;
			// Reset for each tile, so only a matching swatch keeps its checkmark.
			hasSetColor=false;
			v=ctx.getLayoutInflater().inflate(R.layout.change_background_unit, null);
			v.findViewById(R.id.change_background_unit_jia).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.INVISIBLE); 
			v.setTag(index);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, 0, Helper.dip2px(7), 0);
			conBgs.addView(v,lp1);
			
				FrameLayout gou=(FrameLayout)v.findViewById(R.id.change_background_unit_gou);
				FrameLayout colorChange=(FrameLayout)v.findViewById(R.id.change_background_unit_text_color);
				
				//第一个是自定义图片图标
				if(i==-1){
					
					//如果有自定义图片，则显示
					RoundedImageView picture=(RoundedImageView)v.findViewById(R.id.change_background_unit_img);
					picture.setScaleType(ScaleType.FIT_CENTER);
					if(hasCustomPhoto())
						BitmapHelperQN.display_bg_custom(picture, customPhoto, ctx, null, null);
					
					//colorChange隐藏，取消按钮显示
					colorChange.setVisibility(View.INVISIBLE);
					v.findViewById(R.id.change_background_unit_fanhui).setVisibility(View.VISIBLE);
					gou.setVisibility(View.INVISIBLE);
					
					TextView txtFanHui=(TextView)v.findViewById(R.id.change_background_unit_txt_fanhui);
					// Labels the return tile 返回 normally, and 相册 when isSelectPhotoJustNow was set
					// by a tap on the picker tile.
					if(!isSelectPhotoJustNow){//判断是否是刚选选取照片还点击取消返回上一步
						txtFanHui.setText("返回");
					}
					else
						txtFanHui.setText("相册");
				}
				else 
				{ //所有的文字颜色修改ScrollView标签
					if (data.get(i) == curColor)
					{
						hasSetColor = true;
					}
					((GradientDrawable)colorChange.getBackground()).setColor(data.get(i)); //给colorChange标签的背景设置为相应的颜色
					// Only swatches add a checkmark entry, so an imgsGou index equals the color
					// index the click handler uses.
					imgsGou.add(gou);
				}
				
				if(i!=-1&&!hasSetColor)
					gou.setVisibility(View.INVISIBLE);
				
				//点击取消返回上一个布局
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cleared before saving, so a failed update leaves no swatch checked.
						clearAllGou();
						final int index=(Integer)v.getTag();
						if(index!=-1){

							//修改文字颜色
							ListBook book=(ListBook)DataCenter.findFirstByUuid_db(ListBook.class, DataCenter.getUser().getUsedBookUuid());
							if(book!=null){
								book.setList_text_Truecolor(ResManager.bgTextColorCustom.get(index));  //新颜色设置进去并进行存储
								DataCenter.update_db(book, new OnSqlExecutedHandler() {
									
									@Override
									public void onSuccess() {										
										imgsGou.get(index).setVisibility(View.VISIBLE);  //肯定成功设置后才有勾勾
										// Reports the change with CHANGE_TEXT_COLOR_INDEX instead
										// of a background index.
										clickHandler.onClick(CHANGE_TEXT_COLOR_INDEX);
									}
									
									@Override
									public void onFailure(Exception ex) {


									}
								});
							}
						
						}else{ //点击了自定义图片图标

							if(isTextColorModule){   //当前是否为文字颜色选择模块
								if(isSelectPhotoJustNow)
								{	
									onBtnPhotoClickHandler.onSelectPhotoClick();
								}
								else
								{
									//返回皮肤选择
									setSelectIndex(-1);
									// Back to backgrounds with the custom photo selected: refresh
									// checks its tile, and its posted scroll centers it.
									refresh();
									isTextColorModule=false;
									txtTitle.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
		}
		conBgs.invalidate();
	}

	//将ScrollView滑到指定位置，非手动
	private void autoScroll(int index,boolean anim){   //index为当前index
		DisplayMetrics dm=ctx.getResources().getDisplayMetrics();
		int wid=dm.widthPixels;   //屏幕宽度
		int wid_v=conBgs.getWidth();  //布局的总宽度
		// One tile's width plus the gap stands for every tile's width.
		int wid_item=conBgs.getChildAt(index-1).getWidth()+Helper.dip2px(gapwid);
		int maxDisplay=wid/wid_item;  //最大显示Item个数
		// Centers the item: its left edge index*wid_item, minus half the screen, plus half an
		// item, less half the gap (gapwid/2 is 3 dp by integer division). Example: 200 px items, a
		// 1080 px screen and index 3 give 600-540+100 = 160 before the gap correction.
		int wid_scroll=index*wid_item-wid/2+wid_item/2-Helper.dip2px(gapwid/2); //让选中的item居中
		if(!anim){
			scrollbar.scrollTo(wid_scroll, 0);
		} else
			scrollbar.smoothScrollTo(wid_scroll, 0);
	}
	
	//排序方式
	class SortByOrder implements Comparator<BackgroundXmlUnitData>{
		@Override
		public int compare(BackgroundXmlUnitData lhs,BackgroundXmlUnitData rhs) {
			int ret=0;
			// Ascending by order; equal orders compare as 0.
			if(lhs.order>rhs.order)
				ret=1;
			else if(lhs.order>=rhs.order)
				ret=0;
			else
				ret=-1;
			return ret;
		}
	}
}
