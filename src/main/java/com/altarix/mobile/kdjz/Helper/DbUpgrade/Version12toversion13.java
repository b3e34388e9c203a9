/*
 * Upgrades the app's data from version 12 to 13. dbUpgrade adds rate and date columns to the
 * record and listbook tables in the raw SQLite file. dataUpgrade then fills them: it creates
 * exchange-rate rows, backfills records and non-deleted list books, and adds two guide tips. It
 * then moves photos from external storage into the app's files directory and copies the background
 * pictures and their XML config out of the assets. The copy helpers share copyFile, which consumes
 * and closes both streams it is given. Each step catches and logs its own failure, so later steps
 * still run.
 */
package com.altarix.mobile.kdjz.Helper.DbUpgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.WaterLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Version12toversion13 extends DbUpgradeUnit implements IDbUpgradeUnit{
    public Version12toversion13(DbUtils db, Context ctx) {
        super(db, ctx);
    }


    /**
     * 将 in 流中的数据拷贝到 out 流中
     *
     * @param in
     * @param out
     * @throws IOException
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read,
        // so a short last chunk is not padded.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Both streams are flushed and closed here, so callers hand over freshly opened streams
        // and must not use them afterwards.
        out.flush();
        in.close();
        out.close();
    }

    /**
     * 从assets的指定文件夹拷贝内容到指定的文件夹
     * @param ctx
     * @param distFolderPath
     * @param assetsFolderPath
     */
    public void copyAssetsFile(Context ctx,String distFolderPath,String assetsFolderPath){
        // Starts as an empty array so that, if listing the assets throws, the loop below runs zero
        // times instead of iterating null.
        String[] filesInAssets = new String[0];
        try {
            filesInAssets = ctx.getResources().getAssets().list(assetsFolderPath);

        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String fileInAssets : filesInAssets) {
            // Each asset is copied under its own try, so one failed file is logged and the rest
            // still copy. The destination folder must already exist, which copyFilesInAssets
            // ensures with mkdirs.
            try {
                copyFile(ctx.getResources().getAssets().open(assetsFolderPath + "/" + fileInAssets),
                        new FileOutputStream(new File(distFolderPath + "/" + fileInAssets)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    public void copyFilesInAssets(Context context){
        // The target folders are built from the inherited ctx field, while the assets are opened
        // through the context argument.
        String bigFilePath = ctx.getFilesDir()+"image/background/hd/";

        // mkdirs must run before copyAssetsFile, since FileOutputStream does not create missing
        // parent folders.
        new File(bigFilePath).mkdirs();
        String smallFilePath = ctx.getFilesDir()+"image/background/thumbnail/";
        new File(smallFilePath).mkdirs();
        //从assets拷贝图片文件到指定目录
        copyAssetsFile(context,bigFilePath,"background_picture/big");
        copyAssetsFile(context,smallFilePath,"background_picture/small");

        //拷贝xml文件到指定目录
        File xmlFile = new File(ctx.getFilesDir().getAbsolutePath() +"/"+ "backgroundConfig.xml");
        // The config lands directly in the files directory as backgroundConfig.xml, the same path
        // Version14toversion15 later deletes.
        try {
            copyFile(context.getResources().getAssets().open("background_picture/backgroundConfig.xml"),
                    new FileOutputStream(xmlFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void copyFilesInPhotoFold(Context ctx,String fromPath,String toPath){
        File file= null;
        try {
            file = new File(fromPath);
            // list returns null for a plain file or a missing path, so that case and an empty
            // listing are handled as a single file: it is copied to toPath and the source is then
            // deleted.
            String[] filesInFolder=file.list();
            if(filesInFolder==null||filesInFolder.length<=0){
                copyFile(new FileInputStream(fromPath),new FileOutputStream(new File(toPath)));
                new File(fromPath).delete();
                return;
            }
            else{
                // Folders are recreated under toPath and walked recursively. For example, fromPath
                // .../Altarix/photo holding a.jpg, with toPath set to the files directory, copies
                // a.jpg to filesDir/a.jpg and deletes the original.
                new File(toPath).mkdirs();
                for(String fileInFolder:filesInFolder){
                    String newFromPath=fromPath+"/"+fileInFolder;
                    String newToPath=toPath+"/"+fileInFolder;
                    copyFilesInPhotoFold(ctx,newFromPath,newToPath);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dbUpgrade() {
        // The ALTER TABLE statements run on the raw "altarix" SQLite database opened here.
        SQLiteDatabase db =ctx.openOrCreateDatabase("altarix",Context.MODE_PRIVATE,null);

        //对record表进行升级
        try {
            // Each ALTER has its own try, so one failing statement, such as a column that already
            // exists, does not stop the remaining columns from being added.
            db.execSQL("ALTER TABLE record ADD COLUMN rate_name BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e( e);
        }
        try {
            db.execSQL("ALTER TABLE record ADD COLUMN rate_money BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e( e);
        }

        //对listbook表进行升级
        try {
            db.execSQL("ALTER TABLE listbook ADD COLUMN rate_name BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(  e);
        }
        try {
            db.execSQL("ALTER TABLE listbook ADD COLUMN rate_list BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(  e);
        }
        try {
            db.execSQL("ALTER TABLE listbook ADD COLUMN list_budget_ratename BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(  e);
        }
        try {
            db.execSQL("ALTER TABLE listbook ADD COLUMN date_start BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(  e);
        }
        try {
            db.execSQL("ALTER TABLE listbook ADD COLUMN list_rate_budget BLOB");

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(  e);
        }


    }

    @Override
    public void dataUpgrade() {

        //生成汇率列表
        DataMocker dataMocker =new DataMocker(db);

        try {

            dataMocker.mockExchangeRate();


        } catch (Exception e) {
            e.printStackTrace();

        }

        List<Record> recordList=null;
        try {
            // If the query throws, recordList stays null and the record backfill is skipped.
            recordList = db.findAll(Selector.from(Record.class));

        } catch (DbException e) {

            e.printStackTrace();

        }

        if(recordList==null||recordList.size()==0){

        }
        else{

            // Only records with no rate name yet are backfilled: the name becomes empty and
            // rateMoney copies money, so a record of 50 gets rateMoney 50. Each changed record
            // also gets an update entry in WaterLog.
            for(Record record:recordList){
                if(record.getRateName()==null){
                    record.setRateName("");
                    record.setRateMoney(record.getMoney());
                    try {
                        WaterLog.insert("update",record.name(),record.getId(),db,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // updateAll writes back the whole list, including records whose rate name was
                // already set.
                db.updateAll(recordList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

       List<ListBook> listBookList=null;
        try {
            // Only list books with is_deleted = 0 are migrated; each one is saved on its own with
            // update.
            listBookList=db.findAll(Selector.from(ListBook.class).where("is_deleted","=",0));
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(listBookList==null||listBookList.size()==0){

        }
        else{
            for(ListBook listBook:listBookList){
                //初始化币种
                if(listBook.getUsedCurrency()==null||listBook.getUsedCurrency().equals("")) {
                    // With no currency chosen, list_rate_budget starts equal to list_budget.
                    listBook.setList_rate_budget(listBook.getList_budget());
                }
                //初始化列表统计起始日
                if(listBook.getDateStart()==0){
                    // A start day of 0 is replaced with 1; any other value is kept.
                    listBook.setDateStart(1);
                }
                try {
                    db.update(listBook);
                } catch (DbException e) {
                    e.printStackTrace();
                }


            }
        }
        //创建指导数据
        try {
            // The two guide tips are created in separate tries, so a failure on the first does not
            // skip the second.
            dataMocker.createGuideTip(12L,"NEW",-1,0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            dataMocker.createGuideTip(13L,"NEW",-1,0);
        } catch (DbException e) {
            e.printStackTrace();
        }


        //移动文件夹内的照片
        copyFilesInPhotoFold(ctx,Environment.getExternalStorageDirectory()+"/Altarix/photo",ctx.getFilesDir().toString());
        //拷贝assets 里面的文件存储到files目录
        copyFilesInAssets(ctx);
    }

}
