package com.ll.fishreader.model.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Ties six entity DAOs to one schema version. The same six classes must be listed in
 * createAllTables, dropAllTables and the constructor, or a table or DAO config goes missing.
 */
public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    /**
     * The Constant SCHEMA_VERSION.
     */
    public static final int SCHEMA_VERSION = 7;

    /**
     * Creates underlying database table using DAOs.
     *
     * @param db             the db
     * @param ifNotExists the if not exists
     */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ReadActivityBeanDao.createTable(db, ifNotExists);
        CollBookBeanDao.createTable(db, ifNotExists);
        BookChapterBeanDao.createTable(db, ifNotExists);
        BookIdMapBeanDao.createTable(db, ifNotExists);
        AuthorBeanDao.createTable(db, ifNotExists);
        BookRecordBeanDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     *
     * @param db       the db
     * @param ifExists the if exists
     */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ReadActivityBeanDao.dropTable(db, ifExists);
        CollBookBeanDao.dropTable(db, ifExists);
        BookChapterBeanDao.dropTable(db, ifExists);
        BookIdMapBeanDao.dropTable(db, ifExists);
        AuthorBeanDao.dropTable(db, ifExists);
        BookRecordBeanDao.dropTable(db, ifExists);
    }

    /**
     * The Class CreateOpenHelper.
     * 创建数据表.
     */
    public static abstract class CreateOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        /**
         * Instantiates a new creates the open helper.
         *
         * @param context the context
         * @param name    the name
         */
        public CreateOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * Instantiates a new creates the open helper.
         *
         * @param context the context
         * @param name    the name
         * @param factory the factory
         */
        public CreateOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false, so creation expects tables that do not exist yet. On upgrade
            // DevOpenHelper drops every table first, which keeps that true.
            createAllTables(db, false);
        }
    }

    /**
     * The Class DevOpenHelper.
     * 升级时删除所有表并重新创建.
     */
    public static class DevOpenHelper extends CreateOpenHelper {
        /**
         * Instantiates a new dev open helper.
         *
         * @param context the context
         * @param name    the name
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Instantiates a new dev open helper.
         *
         * @param context the context
         * @param name    the name
         * @param factory the factory
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true, so a table absent from the older schema does not stop the
            // drop. Every row in all six tables is discarded.
            dropAllTables(db, true);
            // Recreates the tables through the create override above, at the current
            // SCHEMA_VERSION.
            onCreate(db);
        }
    }

    /**
     * Instantiates a new dao master.
     *
     * @param db the db
     */
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase so both constructors share the registration below.
        this(new StandardDatabase(db));
    }

    /**
     * Instantiates a new dao master.
     *
     * @param db the db
     */
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each DAO class registered here is looked up by class in DaoSession's constructor, so the
        // two lists must match.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ReadActivityBeanDao.class);
        registerDaoClass(CollBookBeanDao.class);
        registerDaoClass(BookChapterBeanDao.class);
        registerDaoClass(BookIdMapBeanDao.class);
        registerDaoClass(AuthorBeanDao.class);
        registerDaoClass(BookRecordBeanDao.class);
    }

    /**
     * New dev session.
     *
     * @param context the context
     * @param name    the name
     * @return the dao session
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens through DevOpenHelper, so any version mismatch on open wipes all tables before the
        // session is built.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.createSession();
    }

    /**
     * Creates the session.
     *
     * @return the dao session
     */
    public DaoSession createSession() {
        // IdentityScopeType.Session is the default type handed to every DAO config in the new session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Creates the session.
     *
     * @param type the type
     * @return the dao session
     */
    public DaoSession createSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession() {
        return createSession();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return createSession(type);
    }
}
