/*
 * Corrects leftover balances on accounts marked deleted by adding a balancing "account change"
 * record for each one. Income type ids, plus the account change and account transfer types, are
 * summed against expense type ids over the account's non-deleted records, and any non-zero net is
 * offset. The static DbUtils must be supplied through setmDb before fixAccountDelete runs, since
 * the method reads it directly.
 */
package com.altarix.mobile.kdjz.Helper;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.RecordType;

import java.util.List;

public class DataFix {
	private static DbUtils mDb;

	public interface fixDataHandller {
		void onSuccess();

		void onFailure(Exception e);
	}

	/**
	 * 此方法从数据库中读取数据，构建调整记录，插入到数据库中，请注意不要放在主线程中执行
	 * 
	 * @throws DbException
	 */
	public static void fixAccountDelete(fixDataHandller handller)
			throws DbException {
		// The method's own comment says not to run it on the main thread; this helper call comes
		// first.
		Helper.isMainThread();

		List<RecordType> allType = mDb.findAll(RecordType.class);
		List<Long> incomeTypes = DataCenter.getRecordTypeIdAryByIncome(allType,
				true);
		// Account change and transfer records count on the income side, so the balancing record
		// saved below, which uses the account change type, also falls into the income sum.
		incomeTypes.add((long) DataMocker.recordType_accountChange);
		incomeTypes.add((long) DataMocker.recordType_accountTransfer);
		List<Long> expendTypes = DataCenter.getRecordTypeIdAryByIncome(allType,
				false);
		// 获得所有已删除的账户
		List<Account> allAccounts = mDb.findAll(Selector.from(Account.class)
				.where("is_deleted", "=", 1));
		if (allAccounts != null && allAccounts.size() > 0) {

			for (int i = 0; i < allAccounts.size(); i++) {
				// 获得每个账户相关的记录
				DbModel expendModel = mDb.findDbModelFirst(
						DbModelSelector
								.from(Record.class)
								.select("sum(money)")
								.where("is_deleted", "==", 0)
								.and("typeId", "IN", expendTypes)
								.and("accountId", "=",
										allAccounts.get(i).getUuid()));
				DbModel incomeModel = mDb.findDbModelFirst(
						DbModelSelector
								.from(Record.class)
								.select("sum(money)")
								.where("is_deleted", "==", 0)
								.and("typeId", "IN", incomeTypes)
								.and("accountId", "=",
										allAccounts.get(i).getUuid()));
				double expendSum = 0.0;
				double incomeSum = 0.0;
				// With no matching rows the sum can't be read as a number, and the caught
				// exception leaves the sum at 0.0.
				try {
					expendSum = expendModel.getDouble("sum(money)");
				} catch (Exception e) {
				}
				try {
					incomeSum = incomeModel.getDouble("sum(money)");
				} catch (Exception e) {
				}

				// 计算正确的余额
				double total = incomeSum - expendSum;
				// Example: income 300 and expense 120 give total 180, so a record of -180 is
				// saved, and the note stores the balance before the change. The net then becomes
				// 0, so a later run adds nothing more for that account.
				if (total != 0) {
					Record record = new Record();
					record.setTypeId(DataMocker.recordType_accountChange);
					record.setMoney(-total);
					record.setRtimeDate(System.currentTimeMillis());
					record.setCreateTime(System.currentTimeMillis());
					record.dateInit();
					record.setContent(Record.version20Str + "变更前余额:" + total);
					record.setAccountId(allAccounts.get(i).getUuid());
					record.setUuid(Helper.uuid());
					mDb.saveBindingId(record);
				}
			}
		}
	}

	public static DbUtils getmDb() {
		return mDb;
	}

	public static void setmDb(DbUtils mDb) {
		DataFix.mDb = mDb;
	}

}
