/*
 * Shows the available themes in a grid and lets the user apply one or move on to changing the
 * background. The theme rows and the user's theme config are loaded on a worker thread through
 * ThreadSqlOperateUtil, and the grid gets its adapter only when that config row exists. Applying a
 * theme loads its config file, writes the theme id into the config row and, once the database
 * update succeeds, posts UpdateThemeUIEvent. Both the activity and its adapter register with
 * EventCenter, and both are unregistered in onDestroy. showInUseingDialog shows a non-cancellable
 * loading alert and closes the screen after two seconds.
 */
package com.altarix.mobile.kdjz.modules.UserCenter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.BaseClass.IntentController;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.ThreadAutoCall;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Theme;
import com.altarix.mobile.kdjz.Models.UserThemeConfig;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OpenChangeBackgroundEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateThemeUIEvent;
import com.altarix.mobile.kdjz.common.UIWithLayout.AlertBuilderQn;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ThemeAndBackgroundActivity extends BaseActivity {
	private ImageView btn_back;
	private RelativeLayout background;
	private GridView grv;
	/**
	 * Replaced by the worker-thread query and handed to the adapter in onThreadEndCall; the
	 * adapter keeps this same list reference.
	 */
	private List<Theme> themeList = new ArrayList<Theme>();
	private ThemeAdapter themeAdapter;
	private UserThemeConfig utc;
	AlertBuilderQn alert = new AlertBuilderQn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_background_main);
		ViewUtils.inject(this);
		EventCenter.register(this);
		initView();

	}

	private void initView() {
		btn_back = (ImageView) findViewById(R.id.themandbackground_btn_back);
		background = (RelativeLayout) findViewById(R.id.themandbackground_background_layout);
		grv = (GridView) findViewById(R.id.themandbackground_choice_theme);
		// doInThread runs both queries; the grid gets an adapter only when a config row was found,
		// so with no matching row it stays empty.
		ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
			@Override
			public void doInThread() throws Exception {
				themeList = DataCenter.findAll_db(Selector.from(Theme.class));
				// Picks the config row whose theme_key equals the static UserThemeConfig.theme_id.
				utc = DataCenter.findFirst_db(Selector
						.from(UserThemeConfig.class).where("theme_key", "=",
								UserThemeConfig.theme_id));
			}

			@Override
			public void onThreadEndCall(Exception e) {
				if (utc!=null) {
					themeAdapter = new ThemeAdapter(getApplicationContext(),themeList, utc);
					grv.setAdapter(themeAdapter);				
				}
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new IntentController(ThemeAndBackgroundActivity.this) {	
					@Override
					public void CanDO() {
						finishWithAnimation(true);
					}
				};
			}
		});
		background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(ThemeAndBackgroundActivity.this, "touxiang11");

				// The event is posted before this screen finishes.
				EventCenter.post(new OpenChangeBackgroundEvent());
				finishWithAnimation();
			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCenter.unRegister(this);
		// The adapter registered itself in its constructor, so it is unregistered here alongside
		// the activity.
		EventCenter.unRegister(themeAdapter);
	}

	/**
	 * Empty button labels and a null handler leave a plain message; because it is not cancellable,
	 * only the timer closes it.
	 */
	public void showInUseingDialog(UpdateThemeUIEvent event) {
		final Dialog dialog = AlertBuilderQn.showAlertDialog(this, "正在加载......", "提示", "", "", null);
		dialog.setCancelable(false);
		// After 2000 ms, on the Timer's own thread, the dialog is cancelled and the activity
		// finished.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				dialog.cancel();
				finish();
			}
		},2000);
	}


	/**
	 * One card per theme; it compares each theme id with the config's stored theme value to mark
	 * the theme in use.
	 */
	class ThemeAdapter extends BaseAdapter {
		private Context mCtx;
		private List<Theme> themes;
		private UserThemeConfig utc;

		public ThemeAdapter(Context context, List<Theme> themes, UserThemeConfig utc) {
			super();
			this.mCtx = context;
			this.themes = themes;
			this.utc = utc;
			EventCenter.register(this);
		}

		@Override
		public int getCount() {
			return themes.size();
		}

		@Override
		public Object getItem(int i) {
			return themes.get(i);

		}

		@Override
		public long getItemId(int i) {
			return (long) i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			// All inflating, binding and sizing happen only when no recycled view is passed in.
			if (view == null) {
				view = View.inflate(mCtx, R.layout.theme_background_theme, null);
				ImageView themeImage = (ImageView) view
						.findViewById(R.id.themeandbackground_theme);
				// Caps the image at half of the screen width minus three 20dp gaps: at 1080px wide
				// with 20dp = 60px, that is (1080 - 180) / 2 = 450px.
				themeImage
						.setMaxWidth((Helper.getDisplayWidth() - 3 * Helper.dip2px(20F)) / 2);
				themeImage.setMaxHeight(Helper.getDisplayHeight()
						- Helper.dip2px(280f));
				TextView themeTitle = (TextView) view
						.findViewById(R.id.themeandbackground_themetittle);
				TextView themeSize = (TextView) view
						.findViewById(R.id.themeandbackground_themesize);
				ImageView isNew = (ImageView) view
						.findViewById(R.id.themeandbackground_isnew);
				final TextView is_inuse =(TextView) view
						.findViewById(R.id.themeandbackground_isinuse);
				// A null list entry falls back to an empty Theme.
				Theme thm = new Theme();
				if (themes.get(i) != null)
					thm = themes.get(i);
				// Only the img keys "morenzhuti" and "shengdanzhuti" get a picture and their
				// texts; any other theme keeps the layout's defaults.
				if (thm.getImg().toString().equals("morenzhuti")) {
					themeImage.setImageResource(R.drawable.morenzhuti_780px);
					initThemeView(thm,themeTitle,themeSize,isNew,is_inuse);
				}
				else if (thm.getImg().toString().equals("shengdanzhuti")) {
					themeImage.setImageResource(R.drawable.shengdanzhuti_780px);
					initThemeView(thm,themeTitle,themeSize,isNew,is_inuse);
				}
				// A final copy is needed so the click listener can use the theme of this card.
				final Theme finalThem = thm;
				is_inuse.setOnClickListener(new OnClickListener() {
					@TargetApi(16)
					@Override
					public void onClick(View v) {
						new IntentController(ThemeAndBackgroundActivity.this) {
							@Override
							public void CanDO() {
								// Only the label "使用" applies the theme; "使用中", set by
								// initThemeView, shows a toast instead. A JSONException from
								// loading the file is printed and the id is still saved.
								if(is_inuse.getText().toString().equals("使用")){
									try {
										ThemeUtil.loadThemeConfig(finalThem.getFileName());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The id is stored as a string, the same form that
									// initThemeView compares against.
									utc.setThemeValue(String.valueOf(finalThem.getTheme_id()));
									DataCenter.update_db(utc,new DataCenter.OnSqlExecutedHandler() {
										@Override
										public void onSuccess() {
											EventCenter.post(new UpdateThemeUIEvent());
										}

										@Override
										public void onFailure(Exception ex) {
											ex.printStackTrace();
										}
									});

								} else {
									Helper.showToast("您已应用该主题啦");
								}
							}
						};
					}
				});
				// Cell width is (display width - 60dp) / 2 and height is 1.5 times that plus 60dp:
				// at 1080px with 60dp = 180px this gives 450px wide and 675 + 180 = 855px high.
				view.setLayoutParams(new AbsListView.LayoutParams((Helper.getDisplayWidth() - Helper.dip2px(60f)) / 2, (int) (1.5 * ((Helper.getDisplayWidth() - Helper.dip2px(60F)) / 2)) +Helper.dip2px(60f)));
			}
			return view;
		}

		private void initThemeView(Theme thm, TextView themeTitle, TextView themeSize, ImageView isNew, TextView is_inuse ) {
			themeTitle.setText(thm.getName().toString());
			themeSize.setText(thm.getTheme_size().toString());
			// The new badge is hidden for downloaded themes and left as laid out otherwise.
			if(thm.is_download()) isNew.setVisibility(View.GONE);
			// The theme whose id matches the stored value gets "使用中" in grey, and that label
			// blocks reapplying it.
			if (utc.getThemeValue().equals(String.valueOf(thm.getTheme_id()))) {
				is_inuse.setText("使用中");
				is_inuse.setTextColor(0xffaaaaaa);
			}
		}
		public void test1(UpdateThemeUIEvent e){
		}
	}


}
