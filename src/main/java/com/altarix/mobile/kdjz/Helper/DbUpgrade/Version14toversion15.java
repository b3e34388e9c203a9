/*
 * Upgrades data from version 14 to 15. It creates theme rows and a user theme configuration. When
 * Helper.isOutOfChristmasDay returns false, it switches every non-deleted list book to the
 * Christmas background. It then removes the background XML config file and clears its cached data.
 * Only dataUpgrade does work; dbUpgrade changes no schema.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.BackgroundXmlUnitData;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.io.File;
import java.util.List;

public class Version14toversion15 extends DbUpgradeUnit implements IDbUpgradeUnit {
    public Version14toversion15(DbUtils db, Context ctx) {
        super(db, ctx);
    }

    @Override
    public void dataUpgrade() {

        DataMocker dataMocker = new DataMocker(this.db);
        try {
            // Theme creation and user theme config are in separate tries, so the second still runs
            // if the first fails.
            dataMocker.mockTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dataMocker.mockUserThemeConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //更新xmas主题
        if (!Helper.isOutOfChristmasDay()) {
            List<ListBook> listBookList = null;
            try {
                listBookList = db.findAll(Selector.from(ListBook.class).where("is_deleted", "=", 0));
            } catch (DbException e) {
                e.printStackTrace();
            }

            if (listBookList == null || listBookList.size() == 0) {

            } else {
                for (ListBook listBook : listBookList) {
                    // Each list book gets the Christmas background id as a string and an update
                    // entry in WaterLog; all rows are saved together by updateAll afterwards.
                    listBook.setList_bg_img(String.valueOf(DataMocker.bg_christma_id));
                    try {
                        WaterLog.insert("update", listBook.name(), listBook.getId(), db, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    db.updateAll(listBookList);
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        }
        //删除主题配置
        File xmlFile = new File(ctx.getFilesDir().getAbsolutePath() + "/" + "backgroundConfig.xml");
        // This is the file copied from assets in Version12toversion13. The cache below is cleared
        // whether or not the file existed.
        if (xmlFile.exists()) {
            xmlFile.delete();
        }
        BackgroundXmlUnitData.clearBackgroundXmlUnitDataCache();


    }

    @Override
    public void dbUpgrade() {

    }
}
