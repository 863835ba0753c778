/*
 * Logs the customer in once and keeps that login. onCreate reads the first row of table user; if
 * there is one, it skips the form entirely. Otherwise login checks the three fields, inserts them
 * as a new row and follows the same path. Both paths end in openStudio, which copies the login and
 * the server_url string resource into the shared preferences named by MYPRIFERENCE, starts
 * FirstScreen and finishes this activity, so back cannot return to the form.
 */
package soft.elation.dev.mpb;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Login screen: the customer's user id and password and the studio's mobile no. A login that is
 * remembered in table user goes straight on to FirstScreen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Name of the shared preferences file that openStudio writes; HomeTest reads the same file as
     * "a".
     */
    String MYPRIFERENCE = "a";
    EditText userid, password, studioMobNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cursor cursor = new ConnectionHelper(this).getReadableDatabase()
                .rawQuery("select userid,password,companyno from user", null);
        try {
            if (cursor.moveToFirst()) {
                openStudio(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                // Returns before setContentView, so the EditText fields stay unset; openStudio has
                // already called finish on this activity.
                return;
            }
        } finally {
            // Runs on the early return as well, so the cursor is closed on both paths.
            cursor.close();
        }
        setContentView(R.layout.activity_main);
        userid = (EditText) findViewById(R.id.userid);
        password = (EditText) findViewById(R.id.password);
        studioMobNo = (EditText) findViewById(R.id.studio_mobile_no);
    }

    public void login(View view) {
        String user = userid.getText().toString().trim();
        String pass = password.getText().toString().trim();
        String mobNo = studioMobNo.getText().toString().trim();
        // The values are trimmed first, so a field holding only " " counts as empty, and nothing
        // is stored or started.
        if (user.isEmpty() || pass.isEmpty() || mobNo.isEmpty()) {
            Toast.makeText(this, "Please fill User Id, Password and Studio Mobile No.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The values are bound as parameters rather than spliced into the SQL. Each successful
        // login adds a row, while onCreate only ever reads the first one.
        new ConnectionHelper(this).getWritableDatabase().execSQL(
                "insert into user(userid,password,companyno) values(?,?,?)", new Object[]{user, pass, mobNo});
        openStudio(user, pass, mobNo);
    }

    /** Writes what FirstScreen reads, then opens it in place of this screen. */
    void openStudio(String user, String pass, String mobNo) {
        getSharedPreferences(MYPRIFERENCE, MODE_PRIVATE).edit()
                .putString("UserId", user)
                .putString("pass", pass)
                .putString("StudioMobNo", mobNo)
                .putString("url", getString(R.string.server_url))
                .apply();
        startActivity(new Intent(this, FirstScreen.class));
        finish();
    }
}
