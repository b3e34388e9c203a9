/*
 * Keeps one locally stored user record, in table global_user, for the account, display colour,
 * backgrounds, budget, sync mode and the server's version string. The static getUser methods read
 * that record by the fixed id constId and create and save it when it is absent, so callers get an
 * object back even on a fresh install. updateUser copies a server JSON reply onto the cached user.
 * When the reply carries a budget or a background, it moves them onto list book 1 and clears them
 * from the user. setUsedBookUuid stores the chosen book and sets the activation flag on every
 * ListBook row.
 */
package com.altarix.mobile.kdjz.Models;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@Table(name = "global_user")
public class User extends ModelBase  {
    /**
     * Id of the single row that every getUser call reads or creates. It is mutable through
     * setConstId, so changing it makes later reads target another row.
     */
    public static int constId = 1;
    /**
     * Values compared against netModule; the netModule column defaults to 1, the same value as
     * NET_MODULE_WIFI.
     */
    public static int NET_MODULE_WIFI = 1;
    public static int NET_MODULE_MOBILE = 2;
    @Column(column = "user_id")private int userId;
    @Column(column = "username")private String username;
    @Column(column = "email")private String email;
    @Column(column = "password")private String password;
    @Column(column = "imgHead")private String imgHead="";
    @Column(column = "is_img_head_synced")private int isImgHeadSynced=0;
    @Column(column = "nick")private String nick="";
    @Column(column = "budget_sum")private Double budgetSum=0.0;
    @Column(column = "average_cost")private Double averageCost=0.0;
    /**
     * Stays BLACK unless updateUser receives a parseable non-black colour, so black also means
     * "never set from the server".
     */
    @Column(column = "color")public int color=Color.BLACK;
    @Column(column = "bg_img")public String bgImg ="";
    @Column(column = "bg_img_custom")public String bgImgCustom="";
    @Column(column = "is_bg_img_custom_synced")private int isBgImgCustomSynced= 0;
    @Column(column = "is_login")private int isLogin= 0;
    /**
     * Uuid of the book in use; writing it through setUsedBookUuid also rewrites the activation
     * flags of the ListBook rows.
     */
    @Column(column = "cur_book_uuid")private long usedBookUuid=1;
    @Column(column = "net_module")private int netModule= 1;
    /**
     * Raw app_version text from the server; getUserDbVersion parses it as JSON when asked.
     */
    @Column(column = "db_version")private String dbVersion="";

    public static int getConstId() {
        return constId;
    }

    /**
     * Checked from the other side in equals so that a subclass can refuse equality and keep the
     * comparison symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof User;
    }

    /**
     * Uses the user's colour when a user is available. A null user happens only when getUser
     * throws, because getUser otherwise creates a row; in that case the TimelineBackground text
     * colour is used instead.
     */
    public static int getColorTextCustom(Context context){
        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(user==null){
            TimelineBackground background = null;
            try {
                background = TimelineBackground.getInstance(context);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return background.getTextColor();
        }
        return user.getColor();
    }

    /**
     * Takes the user cached by DataCenter, or builds one whose id and uuid both equal constId. A
     * failed insert is only printed, so the returned object may be unsaved but is never null.
     */
    public static User getUser() throws DbException {
        User user = DataCenter.getUser();
        if(user==null){
            user =new User();
            user.setId(User.getConstId());
            try {
                DataCenter.insert_db(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Same fetch-or-create as the other overload, but on the given DbUtils. Unlike that overload,
     * a DbException from findById or save reaches the caller.
     */
    public static User getUser(DbUtils db) throws DbException {
        Helper.isMainThread();
        User user = db.findById(User.class ,User.getConstId());
        if(user==null){
            user = new User();
            user.setId(User.getConstId());
            db.save(user);
        }
        return user;
    }

    /**
     * True only when the stored flag is exactly 1; a DbException from getUser counts as logged
     * out.
     */
    public static boolean isLogin(){
        User user = null;
        try {
            user = User.getUser();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return (user==null)?false:user.getIsLogin()==1;
    }

    public static void setConstId(final int constId) {
        User.constId = constId;
    }

    /**
     * Requires DataCenter to already hold a user, since the result of getUser() there is used
     * without a null check. Each key is read in its own try, so a missing key skips only that
     * field and the rest still apply.
     */
    public static void updateUser(JSONObject jsonObject, int isLogin) throws DbException {
        User user = DataCenter.getUser();
        List<String> modifiedColumnNames = new ArrayList<String>();
        try {
            user.setUserId(jsonObject.getInt("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("user_id");
        try {
            user.setEmail(jsonObject.getString("email"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("email");

        try {
            // A missing headimg key clears the avatar to "" instead of keeping the old value.
            user.setImgHead(jsonObject.getString("headimg"));
        } catch (JSONException e) {
            e.printStackTrace();
            user.setImgHead("");
        }
        modifiedColumnNames.add("imgHead");
        try {
            user.setUsername(jsonObject.getString("username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("username");
        try {
            user.setNick(jsonObject.getString("nick"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("nick");

        try {
            // An empty value, or the text "null" (what a JSON null reads as through getString),
            // keeps the current background.
            if(!(jsonObject.getString("bg_img").equals("null") || jsonObject.getString("bg_img").equals(""))){
                user.setBgImg(jsonObject.getString("bg_img"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("bg_img");
        try {
            // Unlike the image fields, the budget is always overwritten. A missing key or text
            // such as "abc" stores 0.0, while "1500" stores 1500.0.
            Double sum = 0.0;
            try {
                sum = Double.valueOf(jsonObject.getString("budget_sum"));
            } catch (Exception e) {
                // a missing or non-numeric budget keeps 0.0
            }
            user.setBudgetSum(sum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("budget_sum");
        try {Boolean isParseColorOk = true;

            // This first parse only checks that "#" plus the value is a colour the platform
            // accepts. The parsed value is discarded, and a failure leaves the stored colour as it
            // was.
            try {
                Log.d("User", "User color:" + jsonObject.getString("color"));
                int color =Color.parseColor("#" + jsonObject.getString("color"));
            } catch (Exception e) {
                isParseColorOk = false;
                e.printStackTrace();
            }
            if(isParseColorOk) {
                String colorStr = jsonObject.getString("color");
                // The "ff" prefix forces full opacity: "336699" becomes "#ff336699", that is
                // 0xFF336699. "000000" parses to Color.BLACK and is skipped, so the existing
                // colour stays.
                colorStr = "#ff" + colorStr;
                Log.d("User ", "user color:" + colorStr);
                if (Color.parseColor(colorStr) != Color.BLACK) {

                    user.setColor(Color.parseColor(colorStr));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("color");

        try {
            if(!(jsonObject.getString("bg_img_custom").equals("null")||jsonObject.getString("bg_img_custom").equals(""))){
                user.setBgImgCustom(jsonObject.getString("bg_img_custom"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("bg_img_custom");
        try {
            // Besides empty and "null", a zero average cost ("0") also keeps the previous value.
            if(!(jsonObject.getString("avg_cost").equals("null")||jsonObject.getString("avg_cost").equals("")||jsonObject.getString("avg_cost").equals("0"))){
                user.setAverageCost(Double.valueOf(jsonObject.getString("avg_cost")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("average_cost");
        try {
            if(!(jsonObject.getString("app_version").equals("null")||jsonObject.getString("app_version").equals(""))){
                user.setDbVersion(jsonObject.getString("app_version"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("app_version");
        try {
            // The sync mode text becomes the int netModule; for example "2" gives 2, which matches
            // NET_MODULE_MOBILE.
            if(!(jsonObject.getString("sync_mode").equals("null")||jsonObject.getString("sync_mode").equals(""))){
                user.setNetModule(Integer.parseInt(jsonObject.getString("sync_mode")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modifiedColumnNames.add("app_version");

        String[] modifiedColumns =new String[modifiedColumnNames.size()];
        for (int i = 0; i < modifiedColumnNames.size(); i++) {
            modifiedColumns[i]=modifiedColumnNames.get(i);
        }
        // The login flag comes from the argument, not from the JSON.
        user.setIsLogin(isLogin);
        // List book 1 receives the budget, background and colour below whenever the user carries
        // any of them.
        ListBook listBook =(ListBook) DataCenter.findFirstByUuid_db(ListBook.class ,Long.valueOf(1L));
        // Moves the settings onto the book and then clears them on the user, so the user ends up
        // holding none of them. A zero budget on the book becomes 3000.0; for example, a
        // background with budget_sum 0 gives the book 3000.0. Resetting usedBookUuid also rewrites
        // the activation flags of every book.
        if(user.getBudgetSum()!=0||!(user.getBgImg().equals(""))||!(user.getBgImgCustom().equals(""))){
            listBook.setList_bg_img(user.getBgImg());

            listBook.setList_bg_cimg(user.getBgImgCustom());
            listBook.setList_text_Truecolor(user.getColor());
            listBook.setIsBgImgCustomSynced(user.getIsBgImgCustomSynced());

            listBook.setList_budget(user.getBudgetSum());
            if(listBook.getList_budget()==0){
                listBook.setList_budget(3000.0);
            }
            user.setBgImg("");
            user.setBgImgCustom("");
            user.setBudgetSum(0.0);
            user.setUsedBookUuid(DataMocker.list_book_id_default);
            DataCenter.update_db(listBook);
        }

        // Runs after the book update, so the cleared fields are what DataCenter receives.
        DataCenter.update_mem(user);

    }

    public Double getAverageCost() {
        return averageCost;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getBgImgCustom() {
        return bgImgCustom;
    }

    public Double getBudgetSum() {
        return budgetSum;
    }

    public int getColor() {
        return color;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public String getEmail() {
        return email;
    }

    public String getImgHead() {
        return imgHead;
    }

    public int getIsBgImgCustomSynced() {
        return isBgImgCustomSynced;
    }

    public int getIsImgHeadSynced() {
        return isImgHeadSynced;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getNetModule() {
        return netModule;
    }

    public String getNick() {
        return nick;
    }

    public String getPassword() {
        return password;
    }

    public long getUsedBookUuid() {
        return usedBookUuid;
    }

    /**
     * Reads the "android" int from the JSON held in dbVersion. For example {"android":5} gives 5,
     * while an empty string or a missing key falls through the caught JSONException and gives 0.
     */
    public int getUserDbVersion(){
        int android_version = 0;
        JSONTokener jsonTokener = new JSONTokener(this.getDbVersion());
        JSONObject jsonObject = null;
        try {
            jsonObject = (JSONObject) jsonTokener.nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonObject!=null){
            try {
                android_version = jsonObject.getInt("android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return android_version;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Folds the same columns that equals compares into one int with multiplier 59, counting nulls
     * as 0. The inherited id is not included, so two rows with equal columns hash alike.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getUserId();
        final Object $username = this.getUsername();
        result = result * PRIME + ($username == null ? 0 : $username.hashCode());
        final Object $email = this.getEmail();
        result = result * PRIME + ($email == null ? 0 : $email.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 0 : $password.hashCode());
        final Object $imgHead = this.getImgHead();
        result = result * PRIME + ($imgHead == null ? 0 : $imgHead.hashCode());
        result = result * PRIME + this.getIsImgHeadSynced();
        final Object $nick = this.getNick();
        result = result * PRIME + ($nick == null ? 0 : $nick.hashCode());
        final Object $budgetSum = this.getBudgetSum();
        result = result * PRIME + ($budgetSum == null ? 0 : $budgetSum.hashCode());
        final Object $averageCost = this.getAverageCost();
        result = result * PRIME + ($averageCost == null ? 0 : $averageCost.hashCode());
        result = result * PRIME + this.getColor();
        final Object $bgImg = this.getBgImg();
        result = result * PRIME + ($bgImg == null ? 0 : $bgImg.hashCode());
        final Object $bgImgCustom = this.getBgImgCustom();
        result = result * PRIME + ($bgImgCustom == null ? 0 : $bgImgCustom.hashCode());
        result = result * PRIME + this.getIsBgImgCustomSynced();
        result = result * PRIME + this.getIsLogin();
        final long $usedBookUuid = this.getUsedBookUuid();
        // Folds the 64-bit uuid into 32 bits by xor-ing its high half onto its low half, so both
        // halves affect the hash.
        result = result * PRIME + (int) ($usedBookUuid >>> 32 ^ $usedBookUuid);
        result = result * PRIME + this.getNetModule();
        final Object $dbVersion = this.getDbVersion();
        result = result * PRIME + ($dbVersion == null ? 0 : $dbVersion.hashCode());
        return result;
    }

    /**
     * Instance form of isLogin: true only for a flag value of 1.
     */
    public boolean isUserLogin(){
        return this.getIsLogin()==1;
    }

    public void setAverageCost(final Double averageCost) {
        this.averageCost = averageCost;
    }

    public void setBgImg(final String bgImg) {
        this.bgImg = bgImg;
    }

    public void setBgImgCustom(final String bgImgCustom) {
        this.bgImgCustom = bgImgCustom;
    }

    public void setBudgetSum(final Double budgetSum) {
        this.budgetSum = budgetSum;
    }

    public void setColor(final int color) {
        this.color = color;
    }

    public void setDbVersion(final String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * Keeps id and uuid equal, which lets lookups by either key find the user row created with
     * constId.
     */
    public void setId(int id) {
        this.id = id;
        this.setUuid(id);
    }

    public void setImgHead(final String imgHead) {
        this.imgHead = imgHead;
    }

    public void setIsBgImgCustomSynced(final int isBgImgCustomSynced) {
        this.isBgImgCustomSynced = isBgImgCustomSynced;
    }

    public void setIsImgHeadSynced(final int isImgHeadSynced) {
        this.isImgHeadSynced = isImgHeadSynced;
    }

    public void setIsLogin(final int isLogin) {
        this.isLogin = isLogin;
    }

    public void setNetModule(final int netModule) {
        this.netModule = netModule;
    }

    public void setNick(final String nick) {
        this.nick = nick;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Besides storing the value, when a database is open it loads every ListBook, sets
     * is_activated to 1 on the book whose uuid matches and to 0 on all others, and writes each
     * back without touching its modification time. A lookup failure is ignored, and with no
     * database only the field changes.
     */
    public void setUsedBookUuid(final long usedBookUuid) {
        this.usedBookUuid = usedBookUuid;
        if(DataCenter.getDb()!=null){
            DataCenter.findAll_db(ListBook.class ,new DataCenter.OnFindAllHandler(){
                @Override
                public void onSuccess(List listBooks) {
                    for (int i = 0; i < listBooks.size(); i++) {
                        ListBook listBook=(ListBook) listBooks.get(i);
                        if(listBook.getUuid() != usedBookUuid){
                            listBook.setIs_activated(0);
                        }else{
                            listBook.setIs_activated(1);
                        }
                        DataCenter.update_db_withoutMtime(listBook, true, true, null);
                    }

                }

                @Override
                public void onFailure(Exception e) {

                }
            });

        }

    }

    public void setUserId(final int userId) {
        this.userId = userId;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    /**
     * Compares the same columns as hashCode, field by field, treating two nulls as equal. Both
     * objects must accept each other through canEqual.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof User)) return false;
        final User other = (User) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getUserId() != other.getUserId()) return false;
        final Object this$username = this.getUsername();
        final Object other$username = other.getUsername();
        if (this$username == null ? other$username != null : !this$username.equals(other$username)) return false;
        final Object this$email = this.getEmail();
        final Object other$email = other.getEmail();
        if (this$email == null ? other$email != null : !this$email.equals(other$email)) return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$imgHead = this.getImgHead();
        final Object other$imgHead = other.getImgHead();
        if (this$imgHead == null ? other$imgHead != null : !this$imgHead.equals(other$imgHead)) return false;
        if (this.getIsImgHeadSynced() != other.getIsImgHeadSynced()) return false;
        final Object this$nick = this.getNick();
        final Object other$nick = other.getNick();
        if (this$nick == null ? other$nick != null : !this$nick.equals(other$nick)) return false;
        final Object this$budgetSum = this.getBudgetSum();
        final Object other$budgetSum = other.getBudgetSum();
        if (this$budgetSum == null ? other$budgetSum != null : !this$budgetSum.equals(other$budgetSum)) return false;
        final Object this$averageCost = this.getAverageCost();
        final Object other$averageCost = other.getAverageCost();
        if (this$averageCost == null ? other$averageCost != null : !this$averageCost.equals(other$averageCost))
            return false;
        if (this.getColor() != other.getColor()) return false;
        final Object this$bgImg = this.getBgImg();
        final Object other$bgImg = other.getBgImg();
        if (this$bgImg == null ? other$bgImg != null : !this$bgImg.equals(other$bgImg)) return false;
        final Object this$bgImgCustom = this.getBgImgCustom();
        final Object other$bgImgCustom = other.getBgImgCustom();
        if (this$bgImgCustom == null ? other$bgImgCustom != null : !this$bgImgCustom.equals(other$bgImgCustom))
            return false;
        if (this.getIsBgImgCustomSynced() != other.getIsBgImgCustomSynced()) return false;
        if (this.getIsLogin() != other.getIsLogin()) return false;
        if (this.getUsedBookUuid() != other.getUsedBookUuid()) return false;
        if (this.getNetModule() != other.getNetModule()) return false;
        final Object this$dbVersion = this.getDbVersion();
        final Object other$dbVersion = other.getDbVersion();
        if (this$dbVersion == null ? other$dbVersion != null : !this$dbVersion.equals(other$dbVersion)) return false;
        return true;
    }
}
