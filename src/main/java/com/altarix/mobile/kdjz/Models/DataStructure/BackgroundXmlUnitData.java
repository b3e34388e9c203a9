/*
 * Builds the list of selectable backgrounds by merging six built-in entries with entries parsed
 * from backgroundConfig.xml in the app's files directory, then sorting the result by order. init
 * calls getData with withoutNet false, so the parsed XML list is stored in the static netXMlcache.
 * It then copies the built-in thumbnail and full-size JPEGs out of assets. Parsed entries whose id
 * matches a built-in id are dropped. The merged result is also kept in the static backgroundDatas
 * field, and clearing the cache makes the next getData call parse the XML again.
 */
package com.altarix.mobile.kdjz.Models.DataStructure;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.util.Xml;

import com.altarix.mobile.kdjz.Helper.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 封装XML配置文件中各个背景单元，id在defaultId中的背景是内置的，不在xml文件中，其他的在xml文件中。
 */
public class BackgroundXmlUnitData {
    /**
     * Fields default to id -1, theme light and order -1, and an XML entry with a missing tag keeps
     * these values.
     */
    public int id=-1;
    public String resName="";
    public String theme="light";
    public String name="";
    public int order=-1;

    public BackgroundXmlUnitData(){

    }

    public BackgroundXmlUnitData(int id,String resName,String theme,String name,int order){
        this.id=id;
        this.resName=resName;
        this.theme=theme;
        this.name=name;
        this.order=order;
    }

    public static void init(Context context){
        getData(context, false);//执行这个能够把缓存的网络数据生成，后续就能直接从内存中提取出来
        copyBgToFiles(context);//这个把大图和小图复制到files里。
    }

    /**
     * mkdirs also creates missing parent folders, so both the thumbnail and hd folders exist
     * before copyBgToFiles writes into them.
     */
    public static void createFold(Context context) {
        File thumbnail_fold = new File(context.getFilesDir() + "/" + "image/background/thumbnail/");
        if(!thumbnail_fold.exists()){
            thumbnail_fold.mkdirs();
        }
        File hd_fold = new File(context.getFilesDir() + "/" + "image/background/hd/");
        if(!hd_fold.exists()){
            hd_fold.mkdirs();
        }
    }
    //将内置背景的大图和小图从assets复制到files目录中
    public static void copyBgToFiles(Context context) {
        createFold(context);
        ArrayList<BackgroundXmlUnitData> data=getDefaultBgData();
        // Relies on getDefaultBgData returning one entry per defaultId in the same order, so index
        // i names the same background in both; each resName such as moren gives a small asset in
        // thumbnail/ and a big one in hd/.
        for(int i=0;i<BackgroundXmlUnitData.defaultId.length;i++){
            copyAssetFileToFiles(context.getFilesDir()+"/"+"image/background/thumbnail/"+data.get(i).resName+".jpg"
                    ,"background_picture/small/"+ data.get(i).resName+".jpg",context);
            copyAssetFileToFiles(context.getFilesDir()+"/"+"image/background/hd/"+data.get(i).resName+".jpg"
                    ,"background_picture/big/"+data.get(i).resName+".jpg",context);
        }

        //另外复制xingye的缩略图
        copyAssetFileToFiles(context.getFilesDir()+"/"+"image/background/thumbnail/"+"xingye.jpg"
                ,"background_picture/small/"+"xingye.jpg",context);
    }

    /**
     * Copies one asset in 1 KB chunks. A destination that already exists is left untouched, so
     * repeated init calls do not rewrite the images, and an IOException is printed and ends that
     * copy.
     */
    public static void copyAssetFileToFiles(String distPath,String assetFilePath,Context context){
        File file = new File(distPath);

        if (!file.exists()) {
            InputStream ins;
            try {
                ins = context.getAssets().open(assetFilePath);
                FileOutputStream os = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = ins.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }

                os.flush();
                ins.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies all of src into dst with one FileChannel.transferTo call starting at position 0, and
     * closes both channels in finally.
     */
    private static void fileCopy(File src, File dst) throws IOException
    {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (inChannel != null)
            {
                inChannel.close();
            }
            if (outChannel != null)
            {
                outChannel.close();
            }
        }
    }

    /**
     * Dropping the cache makes the next getData reread backgroundConfig.xml; a cache that is
     * already null or empty is left as it is.
     */
    public static void clearBackgroundXmlUnitDataCache(){
        if(netXMlcache!=null&&netXMlcache.size()!=0){
            netXMlcache=null;
        }
    }

    /**
     * backgroundDatas is rebuilt on every getData call, while netXMlcache keeps the filtered XML
     * entries between calls.
     */
    public static ArrayList<BackgroundXmlUnitData> backgroundDatas;
    private static ArrayList<BackgroundXmlUnitData> netXMlcache;

	/**
	 * Linear scan of defaultId; the loop keeps going after a match, which does not change the
	 * result.
	 */
	public static boolean isDefaultId(int id) {
		boolean isDefaultId = false;
		for (int i = 0; i < defaultId.length; i++) {
			if (defaultId[i] == id) {
				isDefaultId = true;
			}
		}
		return isDefaultId;
	}

    /**
     * Ids of the built-in backgrounds; index i pairs with resName[i] and theme[i] in
     * getDefaultBgData.
     */
    public static int[] defaultId = new int[]{10,21,12,1,23,2};
    public static ArrayList<BackgroundXmlUnitData> getDefaultBgData(){
        ArrayList<BackgroundXmlUnitData> ary =new ArrayList<BackgroundXmlUnitData>();
        String resName[]=new String[]{"moren","shengdan","mao","bali","huoshan","heimu"};
        String theme[]=new String[]{"deep","light","deep","light","light","light"};
        for(int i=0;i<defaultId.length;i++){
            // Order is i minus the count, so the six built-ins get -6 through -1 (moren -6, heimu
            // -1) and sort ahead of XML entries whose order is 0 or more, keeping their array
            // order.
            ary.add(new BackgroundXmlUnitData(defaultId[i],resName[i],theme[i],theme[i],i-defaultId.length));
        }
        return ary;
    }

    /**
     * 获取背景的xml列表
     * @param context
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static ArrayList<BackgroundXmlUnitData> getBgXMLData(Context context) throws XmlPullParserException, IOException {
        // Returns an empty list when the file is missing. Otherwise it pull-parses the file: each
        // background start tag opens a new entry, and id, img, theme, comment and order tags fill
        // that entry from their text through nextText. Tags seen before the first background are
        // ignored, and id and order must hold integer text for parseInt.
        ArrayList<BackgroundXmlUnitData> ary=new ArrayList<BackgroundXmlUnitData>();
        if(!hasXml(context)){
            return ary;
        }

        FileInputStream inputStream;
        inputStream=context.openFileInput("backgroundConfig.xml");

        XmlPullParser parser= Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        int eventType=parser.getEventType();//先拿到事件类型

        BackgroundXmlUnitData mUnit=null;
        while(eventType!= XmlPullParser.END_DOCUMENT){
            switch (eventType){
                case XmlPullParser.START_TAG:
                    String nodeName=parser.getName();
                    if(nodeName.equals("background")){
                        mUnit=new BackgroundXmlUnitData();
                        ary.add(mUnit);
                    }
                    if(mUnit!=null){
                        if(nodeName.equals("id")){
                            mUnit.id=Integer.parseInt(parser.nextText());
                        }
                        if(nodeName.equals("img")){
                            mUnit.resName=parser.nextText();
                        }
                        if(nodeName.equals("theme")){
                            mUnit.theme=parser.nextText();
                        }
                        if(nodeName.equals("comment")){
                            mUnit.name=parser.nextText();
                        }
                        if(nodeName.equals("order")){
                            mUnit.order=Integer.parseInt(parser.nextText());
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType=parser.next();
        }
        return ary;
    }

    /**
     * With withoutNet false the XML list is always merged; with withoutNet true it is merged only
     * when Helper.isNetworkType(context, TYPE_WIFI) returns true.
     */
    public static ArrayList<BackgroundXmlUnitData> getData(Context context,boolean withoutNet){
        try {
            // The defaults are assigned before the try, so a parse or IO failure still returns the
            // sorted built-ins.
            backgroundDatas=getDefaultBgData();
            if(!withoutNet||Helper.isNetworkType(context,ConnectivityManager.TYPE_WIFI)){
                // An empty cache counts as not loaded, so an XML file with no usable entries is
                // parsed again on every call.
                if(netXMlcache==null||netXMlcache.size()==0){
                    ArrayList<BackgroundXmlUnitData> temp=getBgXMLData(context);
                    for(int i=0;i<temp.size();i++){
                        for(int j=0;j<backgroundDatas.size();j++){
                            if(backgroundDatas.get(j).id==temp.get(i).id){
                                temp.remove(i); //有意地删除了与内置同样的文件
                                // Stepping i back after remove stops the element that slid into
                                // slot i from being skipped.
                                i--;
                                break;
                            }
                        }
                    }
                    netXMlcache=temp;
                    Log.d("debugbackground", "netXMlcache size " + netXMlcache.size());
                }
                backgroundDatas.addAll(netXMlcache);
                Log.d("debugbackground", "ary size "+backgroundDatas.size());
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Collections.sort is stable, so entries with equal order keep their insertion order:
        // built-ins first, then XML entries in file order.
        Collections.sort(backgroundDatas,new SortByOrder());
        return backgroundDatas;
    }

    public static boolean hasXml(Context context){
            File file=new File(context.getFilesDir().getAbsolutePath()+"/"+"backgroundConfig.xml");
            return file.exists();
    }

    /**
     * Sorts ascending by order, using comparisons instead of subtraction.
     */
    static class SortByOrder implements Comparator<BackgroundXmlUnitData> {

        @Override
        public int compare(BackgroundXmlUnitData lhs, BackgroundXmlUnitData rhs) {
            return lhs.order > rhs.order ? 1 : (lhs.order < rhs.order ? -1 : 0);
        }
    }
}
