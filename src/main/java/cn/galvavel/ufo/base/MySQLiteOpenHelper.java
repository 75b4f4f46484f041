/*
 * greenDAO open helper that handles any version upgrade by handing the database to
 * MigrationHelper, which drops and recreates every table through DaoMaster.
 */
package cn.galvavel.ufo.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.galvavel.ufo.bean.greendao.DaoMaster;
import cn.galvavel.ufo.bean.greendao.MediaBeanDao;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 自定义的创建表的类
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override

    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Only MediaBeanDao is listed, so it is the only table named for migration; the listener
        // just delegates table creation and removal to DaoMaster.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, MediaBeanDao.class);
    }
}
