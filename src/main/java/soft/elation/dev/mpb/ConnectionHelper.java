/*
 * Creates and opens the local "UserDb" SQLite database, defining its userinfo and user tables when
 * the database file is first created.
 */
package soft.elation.dev.mpb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConnectionHelper extends SQLiteOpenHelper{

    Context context;

    public ConnectionHelper(Context context) {
        super(context, "UserDb", null, 1);
        this.context = context;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table userinfo(name text,userid text,password text,response text,company text)");
        db.execSQL("create table user(userid text,password text,companyno text)");
    }

    /**
     * The body is empty, so raising the version passed to super would leave the existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
