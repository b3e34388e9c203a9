/*
 * Shows one bookkeeping record and lets the user edit it, delete it or open its photo. The record
 * and its linked rows are read off the main thread on every resume. Loading fills the SQL task's
 * own fields and copies them to the activity only in onOperatedEnd; updateUI then fills the views
 * from them. Deletion undoes the record's effect on account balances before removing it, posts
 * refresh events to the other screens and closes. Transfers and balance changes are handled as
 * signed amounts, apart from ordinary income and expense records.
 */
package com.altarix.mobile.kdjz.modules.BillDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.db.sqlite.Selector;
import com.altarix.mobile.kdjz.BaseClass.BaseActivity;
import com.altarix.mobile.kdjz.Helper.BitmapHelperQN;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Currency;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordTag;
import com.altarix.mobile.kdjz.Models.RecordToTag;
import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.ResManager;
import com.altarix.mobile.kdjz.common.Events.UdpateAccountEvent;
import com.altarix.mobile.kdjz.common.Events.UpdataClaendarRecordEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateCurFragmentEvent;
import com.altarix.mobile.kdjz.common.Events.UpdateRecordsLineEvent;
import com.altarix.mobile.kdjz.common.IntentCustom.JiyibiIntent;
import com.altarix.mobile.kdjz.common.IntentCustom.SinglePhotoIntent;
import com.altarix.mobile.kdjz.event.EventCenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One record in full: category, amount (and the amount in its own currency), account, date,
 * members, note and photo, with edit (the add screen holding the record) and delete. Started by
 * RecordDetailIntent with the record's row id as the long extra "id". The record is read again on
 * every resume, so an edit shows on return.
 */
public class RecordDetailActivity extends BaseActivity {

    /**
     * Scrolled by ScrollToBottomTask.
     */
    ScrollView scrollView;
    /**
     * -1 when the intent has no "id" extra.
     */
    private long id = -1;
    /**
     * Null until the first load finishes and again after a delete; the click handlers check it, so
     * no action runs without a record.
     */
    private Record record;
    private RecordType recordType;
    private Account account;
    /**
     * The currency of the book in use; its English name is compared with the record's rate
     * currency.
     */
    private Currency benweibi;
    /**
     * Names of the record's member tags in link order; an empty list hides the members row.
     */
    private List<String> memberNames = new ArrayList<String>();
    private TextView txtTitle, txtMoney, txtRateMoney, txtAccount, txtTime, txtMembers, txtBeizhu;
    private ImageView imgIcon, imgPhoto;
    private TextView btnBianji, btnShanchu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail);
        id = getIntent().getLongExtra("id", -1);

        scrollView = (ScrollView) findViewById(R.id.record_detail_scrollview);
        txtTitle = (TextView) findViewById(R.id.txt_record_detail_title);
        imgIcon = (ImageView) findViewById(R.id.record_detail_icon);
        txtMoney = (TextView) findViewById(R.id.record_detail_txt_money);
        txtRateMoney = (TextView) findViewById(R.id.record_detail_txt_ratemoney);
        txtAccount = (TextView) findViewById(R.id.record_detail_txt_account);
        txtTime = (TextView) findViewById(R.id.record_detail_txt_time);
        txtMembers = (TextView) findViewById(R.id.record_detail_txt_members);
        txtBeizhu = (TextView) findViewById(R.id.record_detail_txt_beizhu);
        imgPhoto = (ImageView) findViewById(R.id.record_detail_img_photo);
        btnBianji = (TextView) findViewById(R.id.record_detail_btn_bianji);
        btnShanchu = (TextView) findViewById(R.id.record_detail_btn_shanchu);

        findViewById(R.id.txt_record_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An edit shows on return because onResume reads the record again.
        btnBianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record != null) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("data", record);
                    new JiyibiIntent(RecordDetailActivity.this, bd).startForResult();
                }
            }
        });
        btnShanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record != null) {
                    // Disabled first so a second tap cannot queue a second delete; it is enabled
                    // again only when the delete fails.
                    btnShanchu.setEnabled(false);
                    deleteRecord();
                }
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record != null) {
                    Bundle bd = new Bundle();
                    // The viewer gets the full photo path with the record's amount, time and note,
                    // and deletion is set to false.
                    bd.putString("imgPath", Helper.getFullBitmapPath(record.getPhoto1()));
                    bd.putString("money", String.valueOf(record.getMoney()));
                    bd.putString("time", record.getRtime() + "");
                    bd.putString("beizhu", record.getContent());
                    bd.putBoolean("delete", false);
                    new SinglePhotoIntent(RecordDetailActivity.this, bd).startForResult();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and every return from
        // the edit or photo screens.
        loadRecord();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add screen tells only the timeline about an edit made from here; the calendar
        // listens for its own event.
        if (requestCode == 200 && resultCode == 200) {
            EventCenter.post(new UpdataClaendarRecordEvent());
        }
    }

    /**
     * Reads the record with its type, account, members and the book's currency on a SQL task. A
     * record that is gone (or deleted) closes the screen.
     */
    private void loadRecord() {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            // Results stay in the task until onOperatedEnd, so the views never show a half-loaded
            // record.
            private Record r;
            private RecordType rt;
            private Account act;
            private Currency c;
            private List<String> names = new ArrayList<String>();

            @Override
            public void runOperate() throws Exception {
                r = DataCenter.findFirst_db(Record.class, (int) id);
                // A soft-deleted record (is_deleted 1) is handled like a missing one, and the
                // screen closes.
                if (r == null || r.getIsDeleted() == 1) {
                    r = null;
                    return;
                }
                rt = DataCenter.findFirstByUuid_db(RecordType.class, r.getTypeId());
                act = DataCenter.findFirstByUuid_db(Account.class, r.getAccountId());
                // The book's uuid is stored as a string and parsed to long; when the book is
                // missing, the currency stays null and the converted amount is hidden.
                ListBook book = DataCenter.findFirstByUuid_db(ListBook.class, Long.valueOf(DataCenter.getUser().getUsedBookUuid()));
                if (book != null) {
                    c = DataCenter.findCurrencyByEName(book.getUsedCurrency());
                }
                // Links are matched by the record's uuid with is_deleted 0; each tag is then
                // looked up by uuid and kept only if it is not deleted itself.
                List<RecordToTag> links = DataCenter.findAll_db(Selector.from(RecordToTag.class)
                        .where("is_deleted", "=", 0).and("record_id", "=", r.getUuid()));
                if (links != null) {
                    for (RecordToTag link : links) {
                        RecordTag tag = DataCenter.findFirstByUuid_db(RecordTag.class, link.getRecordTagUuid());
                        if (tag != null && tag.getIsDeleted() == 0) {
                            names.add(tag.getTagName());
                        }
                    }
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // Only a missing r closes the screen; the exception passed in is not checked here.
                if (r == null) {
                    finishWithAnimation();
                    return;
                }
                record = r;
                recordType = rt;
                account = act;
                benweibi = c;
                memberNames = names;
                updateUI();
            }
        });
    }

    /**
     * True for the two built-in types whose stored money carries its own sign.
     */
    private boolean isSignedType() {
        return record.getTypeId() == DataMocker.recordType_accountTransfer
                || record.getTypeId() == DataMocker.recordType_accountChange;
    }

    /**
     * Signs as the bill detail list does: transfers and balance changes by the amount, other
     * records by their type (an unknown type counts as an expense).
     */
    private void updateUI() {
        // Income only when the type says so; a missing type counts as an expense, with icon 1 and
        // a fallback name.
        boolean isIncome = recordType != null && recordType.getIsIncoming() == 1;
        String typeName;
        int imgSrcId = 1;
        if (recordType != null) {
            typeName = recordType.getTypeDesc();
            imgSrcId = recordType.getImgSrcId();
        } else {
            typeName = "一般";
        }
        txtTitle.setText(typeName);
        imgIcon.setImageResource(ResManager.getPayTypeIconResId(imgSrcId).drawableId);

        String strMoney;
        if (isSignedType()) {
            // Printing the magnitude after the sign avoids a double minus; for example, a stored
            // -30 shows as -30 and 30 as +30.
            strMoney = record.getMoney() > 0 ? "+" + Helper.formatNumber(record.getMoney())
                    : "-" + Helper.formatNumber(-record.getMoney());
        } else {
            // The sign comes only from the type; for example, 25 of an expense type shows as -25.
            strMoney = (isIncome ? "+" : "-") + Helper.formatNumber(record.getMoney());
        }
        txtMoney.setText(strMoney);

        // The amount in the record's own currency, when it differs from the book's.
        if (benweibi == null || record.getRateName() == null || record.getRateName().equals("")
                || benweibi.getEnglishName().equals(record.getRateName())) {
            // Hidden when either currency is unknown, the record has no rate name, or the names
            // match.
            txtRateMoney.setVisibility(View.GONE);
        } else {
            // Shows the currency's symbol when it is found, otherwise its English name, before the
            // amount.
            Currency cc = DataCenter.findCurrencyByEName(record.getRateName());
            txtRateMoney.setVisibility(View.VISIBLE);
            txtRateMoney.setText("(" + (cc != null ? cc.getSymbol() : record.getRateName())
                    + Helper.formatNumber(record.getRateMoney()) + ")");
        }

        txtAccount.setText("账户：" + (account != null ? account.getName() : ""));
        // The stored time goes through Helper.changeTimeForceToMillisecond, because Date takes
        // milliseconds.
        txtTime.setText("日期：" + new SimpleDateFormat("yyyy/M/d").format(
                new Date(Helper.changeTimeForceToMillisecond(record.getRtime()))));

        if (memberNames.size() == 0) {
            txtMembers.setVisibility(View.GONE);
        } else {
            // Names are joined with 、; for example, [A, B] gives 成员：A、B.
            StringBuilder sb = new StringBuilder();
            for (String name : memberNames) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(name);
            }
            txtMembers.setVisibility(View.VISIBLE);
            txtMembers.setText("成员：" + sb);
        }

        String content = record.getContent() == null ? "" : record.getContent();
        // For transfers and balance changes, a leading Record.version20Str is cut from the note
        // before it is shown.
        if (isSignedType() && content.startsWith(Record.version20Str)) {
            content = content.substring(Record.version20Str.length());
        }
        if (content.equals("")) {
            txtBeizhu.setVisibility(View.GONE);
        } else {
            txtBeizhu.setVisibility(View.VISIBLE);
            txtBeizhu.setText("备注：" + content);
        }

        if (record.getPhoto1() == null || record.getPhoto1().equals("")) {
            imgPhoto.setVisibility(View.GONE);
        } else {
            imgPhoto.setVisibility(View.VISIBLE);
            // The load callback sets the bitmap itself; on failure the view keeps whatever it
            // already showed.
            BitmapHelperQN.display_photo(imgPhoto, record.getPhoto1(), this, new BitmapDisplayConfig(),
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            imageView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                        }
                    });
        }

        // Transfers and balance changes are not records of the add screen.
        btnBianji.setVisibility(isSignedType() ? View.GONE : View.VISIBLE);
    }

    /**
     * Deletes the record and takes its amount back out of its account's balance (a transfer: both
     * of its records and both balances), then tells the lists and closes.
     */
    private void deleteRecord() {
        // Captured before the task runs, because record is cleared on success and a reload could
        // replace recordType.
        final Record mRecord = record;
        final boolean isIncome = recordType != null && recordType.getIsIncoming() == 1;
        final boolean isSigned = isSignedType();
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                Account act = DataCenter.findFirstByUuid_db(Account.class, mRecord.getAccountId());
                if (act != null) {
                    // Signed and income amounts are subtracted from the balance, and expense
                    // amounts are added back; for example, deleting an expense of 40 takes a
                    // balance of 100 to 140.
                    if (isSigned || isIncome) {
                        act.setMoney(act.getMoney() - mRecord.getMoney());
                    } else {
                        act.setMoney(act.getMoney() + mRecord.getMoney());
                    }
                    DataCenter.update_db_im(act);
                }
                // A transfer has a paired record on another account, whose signed amount is
                // subtracted from that account too; deleteTransfer then takes the place of
                // delete_db_im.
                if (mRecord.getTypeId() == DataMocker.recordType_accountTransfer) {
                    Record another = DataCenter.findSameTransferRecord(mRecord);
                    if (another != null) {
                        Account anotherAct = DataCenter.findFirstByUuid_db(Account.class, another.getAccountId());
                        if (anotherAct != null) {
                            anotherAct.setMoney(anotherAct.getMoney() - another.getMoney());
                            DataCenter.update_db_im(anotherAct);
                        }
                    }
                    DataCenter.deleteTransfer(mRecord);
                } else {
                    DataCenter.delete_db_im(mRecord);
                }
            }

            @Override
            public void onOperatedEnd(Exception e) {
                // On failure nothing is posted, and the button is enabled again so the user can
                // retry.
                if (e != null) {
                    Toast.makeText(RecordDetailActivity.this, "删除出错", Toast.LENGTH_SHORT).show();
                    btnShanchu.setEnabled(true);
                    return;
                }
                // Four separate events are posted so that each screen listening for its own type
                // refreshes.
                EventCenter.post(new UpdateCurFragmentEvent());
                EventCenter.post(new UpdateRecordsLineEvent());
                EventCenter.post(new UdpateAccountEvent());
                EventCenter.post(new UpdataClaendarRecordEvent());
                // Cleared before finishing, so the click handlers ignore taps during the close
                // animation.
                record = null;
                finishWithAnimation(true);
            }
        });
    }
}
