/*
 * Lets the user pick weekdays for a repeating reminder, with 每天 standing for all seven. Init
 * parses a comma-separated saved string into timeSet, which holds the display labels of checked
 * rows, then calls InitListView to build every row from that set. Each tap updates timeSet by the
 * toggle rules below and rebuilds the list without closing the dialog, so the selection is read
 * from timeSet. Init must run before InitListView, since only Init creates timeSet.
 */
package com.altarix.mobile.kdjz.modules.Notice.Dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.BaseClass.BaseDialog;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.R;

import java.util.HashSet;

public class SelectWeekRepeatDialog extends BaseDialog {

    private Activity mContext;

    // 视图
    public LinearLayout viewGroup; // 提醒视图
    /**
     * Holds labels from timeStr, not the short tokens Init parses; 每天 is present exactly when all
     * seven weekdays are.
     */
    public HashSet<String> timeSet;
    public String[] timeStr = new String[]{"每天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    public SelectWeekRepeatDialog(Activity context) {
        super(context, R.style.dialog);
        mContext = context;
        // 定制dialog
        setContentView(R.layout.notice_advace_dialog);
        getWindow().setLayout(Helper.getDisplayWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * 刷新
     * <p/>
     * 注意，第二次不能再次的add或者remove单个，因为每次都会进行选择时候的更改
     */
    private void InitListView() {
        viewGroup = (LinearLayout) findViewById(R.id.advance_viewgroup);

        // 避免重绘，先清空
        if (viewGroup.getChildCount() != 0) {
            // Clearing first matters because every tap calls this method again; without it each
            // tap would append another eight rows.
            viewGroup.removeAllViews();
        }

        for (int i = 0; i < timeStr.length; i++) {
            final String timeChar = timeStr[i];
            final View view = View.inflate(mContext, R.layout.notice_advance_item, null);
            TextView timeView = (TextView) view.findViewById(R.id.advance_time);
            ImageView gouView = (ImageView) view.findViewById(R.id.advance_gou);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.advance_view);

            timeView.setText(timeChar);

            if (!timeSet.contains(timeChar)) {
                gouView.setVisibility(View.GONE);
            } else {
                gouView.setVisibility(View.VISIBLE);
            }

            // 条目的点击事件
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    switch (timeChar) {
                        case "每天":
                            // If 每天 was not yet present, every label is added, selecting all days.
                            // If it was already present alongside the weekdays, nothing changes,
                            // so tapping 每天 never clears a selection.
                            if (timeSet.add(timeChar) || timeSet.size() <= 1) { //表示成功添加或者里面只有一个，添加了也没区别
                                for (int i = 0; i < timeStr.length; i++) {
                                    timeSet.add(timeStr[i]);
                                }
                            }
                            break;
                        case "星期一":
                            // Each weekday case runs the same steps: drop 每天, toggle the tapped
                            // day, then restore 每天 if all seven days are set again.
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            // add returning false means the day was already checked, so it is
                            // removed unless it is the last entry. For example, with only 星期一
                            // checked, tapping 星期一 keeps it, so at least one day stays selected.
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期二":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期三":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            // For example, from all eight labels, tapping 星期三 removes 每天 (7 left),
                            // finds 星期三 already present and removes it (6 left), so 每天 stays off.
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期四":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期五":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期六":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        case "星期日":
                            timeSet.remove(timeStr[0]); // 每天的要去掉
                            if (!timeSet.add(timeChar) && timeSet.size() > 1) { //表示里面有这个，并且至少有两个需要去掉
                                timeSet.remove(timeChar);
                            }
                            // A size of 7 here means all seven weekdays, because 每天 was removed
                            // above. For example, with six days checked but not 星期日, tapping 星期日
                            // makes 7 and 每天 is added back, giving 8.
                            if (timeSet.size() == 7 && !timeSet.contains(timeStr[0])) { //检查是否需要添加进去每天
                                timeSet.add(timeStr[0]);
                            }
                            break;
                        default:
                            break;
                    }

                    // Redraws every row from the updated set; the dialog stays open, so the caller
                    // reads the final selection from timeSet.
                    InitListView();

                }
            });

            viewGroup.addView(view);
        }
    }

    /**
     * 首次初始化
     */
    public void Init(String date) {
        // A fresh set is made on each call, so earlier taps are discarded when Init is called
        // again.
        timeSet = new HashSet<>();

        // Tokens are the short day characters 一 to 日 or 每天, and repeated tokens count once.
        // Unknown tokens are skipped; an empty string yields one empty token, so nothing is
        // checked. date must be non-null.
        String[] dateSp = date.split(",");
        for (int i = 0; i < dateSp.length; i++) {
            switch (dateSp[i]) {
                case "每天":
                    // 每天 expands to all eight labels, including 每天 itself.
                    timeSet.add(timeStr[0]);
                    timeSet.add(timeStr[1]);
                    timeSet.add(timeStr[2]);
                    timeSet.add(timeStr[3]);
                    timeSet.add(timeStr[4]);
                    timeSet.add(timeStr[5]);
                    timeSet.add(timeStr[6]);
                    timeSet.add(timeStr[7]);
                    break;
                case "一":
                    timeSet.add(timeStr[1]);
                    break;
                case "二":
                    timeSet.add(timeStr[2]);
                    break;
                case "三":
                    timeSet.add(timeStr[3]);
                    break;
                case "四":
                    timeSet.add(timeStr[4]);
                    break;
                case "五":
                    timeSet.add(timeStr[5]);
                    break;
                case "六":
                    timeSet.add(timeStr[6]);
                    break;
                case "日":
                    timeSet.add(timeStr[7]);
                    break;
                default:
                    break;
            }
        }

        // Without a 每天 token the set holds at most the seven weekday labels, so size 7 means every
        // day was listed. For example, "一,二,三,四,五,六,日" gives 7 labels and then 每天 as the eighth.
        if (timeSet.size() == 7) { // 七天都选中时添加每天
            timeSet.add(timeStr[0]);
        }

        InitListView();
    }

}
