package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.altarix.mobile.kdjz.Models.Record;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    public static class Base {
        public int id;
        @Column(column = "is_deleted")
        public int isDeleted;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    @Table(name = "item", execAfterTableCreated = "CREATE UNIQUE INDEX uq_item ON no_such_table(uuid)")
    public static class Item extends Base {
        public long uuid;
        public double money;
        public String desc;
        @Transient
        public String note = "kept";
        public List<String> notStored;
        public String label;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = "set:" + label;
        }
    }

    private DbUtils db;

    @Before
    public void setUp() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test.db");
        config.setDbVersion(1);
        db = DbUtils.create(config);
    }

    @After
    public void tearDown() {
        db.getDatabase().close();
    }

    private static Item item(long uuid, double money) {
        Item item = new Item();
        item.uuid = uuid;
        item.money = money;
        item.desc = "d" + uuid;
        return item;
    }

    private static Record record(long uuid, long typeId, double money) {
        Record r = new Record();
        r.setUuid(uuid);
        r.setTypeId(typeId);
        r.setMoney(money);
        return r;
    }

    @Test
    public void selectorInOrderByAndFirst() throws Exception {
        assertNull(db.findAll(Record.class));
        List<Record> records = new ArrayList<>(Arrays.asList(record(1, 10, 5), record(2, 20, 7), record(3, 30, 9), record(4, 10, 11)));
        db.saveBindingIdAll(records);
        assertEquals(4, records.get(3).getId());

        List<Record> in = db.findAll(Selector.from(Record.class).where("typeId", "IN", Arrays.asList(10L, 30L))
                .and("is_deleted", "=", 0).orderBy("money", true));
        assertEquals(Arrays.asList(4L, 3L, 1L), Arrays.asList(in.get(0).getUuid(), in.get(1).getUuid(), in.get(2).getUuid()));

        Record first = db.findFirst(Selector.from(Record.class).where("typeId", "IN", new Object[]{10, 20}).orderBy("money", false));
        assertEquals(1L, first.getUuid());
        assertEquals(0, db.findAll(Selector.from(Record.class).where("typeId", "IN", new ArrayList<Long>())).size());
        // a numeric column compared with a numeric string
        assertEquals(2L, ((Record) db.findFirst(Selector.from(Record.class).where("uuid", "=", "2"))).getUuid());

        List<DbModel> sums = db.findDbModelAll(DbModelSelector.from(Record.class).select("sum(money)", "typeId")
                .groupBy("typeId").orderBy("sum(money)", true));
        assertEquals(16.0, sums.get(0).getDouble("sum(money)"), 0);
        assertEquals(10, sums.get(0).getInt("typeId"));
    }

    @Test
    public void writesThroughSettersAndUpdatesByKey() throws Exception {
        Item a = item(7, 1);
        a.label = "x";
        a.note = "not stored";
        a.isDeleted = 1;
        assertTrue(db.saveBindingId(a));
        Item read = db.findById(Item.class, a.getId());
        assertEquals("set:x", read.label);
        assertEquals("kept", read.note);
        assertEquals(1, read.isDeleted);

        read.money = 42;
        read.desc = "changed";
        db.update(read, "money");
        Item again = db.findFirst(Selector.from(Item.class).where("id", "=", a.getId()));
        assertEquals(42.0, again.money, 0);
        assertEquals("d7", again.desc);

        db.delete(again);
        assertEquals(0, db.findAll(Item.class).size());
        db.dropTable(Item.class);
        assertNull(db.findFirst(Selector.from(Item.class)));
        Cursor c = db.execQuery("SELECT name FROM sqlite_master WHERE name='item'");
        assertFalse(c.moveToFirst());
        c.close();
    }

    @Test
    public void upgradeListenerOnVersionChange() {
        final int[] seen = new int[2];
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("test.db");
        config.setDbVersion(3);
        config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
                seen[0] = oldVersion;
                seen[1] = newVersion;
            }
        });
        DbUtils upgraded = DbUtils.create(config);
        assertEquals(1, seen[0]);
        assertEquals(3, seen[1]);
        assertEquals(3, upgraded.getDatabase().getVersion());
        upgraded.getDatabase().close();
    }
}
