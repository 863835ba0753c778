/*
 * Shows the logged-in user's list and the studio's profile, fetched from two pages under a base
 * URL kept in shared preferences. onCreate reads the saved values, builds both URLs and queues one
 * request on each of two Volley queues. The list response is repaired into a JSON array, parsed by
 * Gson into User objects and handed to GithubAdapter, while the studio response fills the header
 * views by index. Logout wipes both local tables and restarts the process at MainActivity, and a
 * refresh or any restart replaces this activity with a fresh copy that re-sends both requests.
 */
package soft.elation.dev.mpb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstScreen extends AppCompatActivity {

    String  url = "";
    String url2="";
    String passurl="";
    String userid;
    String pass;
    /**
     * Name of the shared preferences file that holds UserId, pass, StudioMobNo and url.
     */
    String MYPRIFERENCE = "a";

    RecyclerView userList;
    TextView StudioName;
    TextView StudioAddress, StudioCityState,StudioMbNo;

    TextView name_photographer;
    TextView studio_activity;
    ImageView img;
    String StudioMobNo;

    Button refreshMe;

    RequestQueue requestQueue;

    RequestQueue requestQueue1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_screen);

        StudioName = (TextView) findViewById(R.id.Studio_Name);
        StudioAddress = (TextView) findViewById(R.id.Address);
        StudioCityState = (TextView) findViewById(R.id.City_State);
        StudioMbNo = (TextView) findViewById(R.id.Mob_No);
        img = (ImageView) findViewById(R.id.image_studio);

        name_photographer = (TextView)findViewById(R.id.name_photo);
        studio_activity = (TextView)findViewById(R.id.works_of_studio);


        // Keys missing from the file come back as "", so a missing url leaves each request URL
        // starting directly with the page name.
        SharedPreferences sharedpreferences = getSharedPreferences(MYPRIFERENCE, Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("UserId","");
        pass = sharedpreferences.getString("pass","");
        StudioMobNo=sharedpreferences.getString("StudioMobNo","");
        passurl = sharedpreferences.getString("url","");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue1 = Volley.newRequestQueue(getApplicationContext());

        // Uri.encode percent-escapes each value, so a credential such as "a&b" goes out as "a%26b"
        // and cannot split the query string.
        url=passurl+"p1k_List.aspx?LoginName="+Uri.encode(userid)+"&UserPassword="+Uri.encode(pass);
        url2=passurl+"StudioDetail.aspx?StudioMbNo="+Uri.encode(StudioMobNo);

        userList = (RecyclerView) findViewById(R.id.userList);
        userList.setLayoutManager(new LinearLayoutManager(FirstScreen.this));

        StringRequest request = new StringRequest(url.trim(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Strip the brackets and rebuild the array from the objects closed by "}"
                    s=s.replace("[","");
                    s=s.replace("]","");
                    String[] separated = s.split(Pattern.quote("}"));
                    String str="";
                    // The loop keeps every piece except the last one that split returns, and
                    // re-appends the "}" that split consumed. Because split drops trailing empty
                    // strings, the last piece is whatever followed the final "}". For
                    // [{"a":1}]<x>, the stripped text {"a":1}<x> splits into {"a":1 and <x>, so
                    // the result is [{"a":1}].
                    for (int i = 0; i <= separated.length - 2; i++) {
                        str = str + separated[i];
                        str = str + "}";
                    }

                    String json_string = "["+str+"]";

                    Gson gson = new GsonBuilder().create();

                    // Gson maps each object onto a User by field name. Malformed text throws
                    // JsonSyntaxException here, and this listener does not catch it.
                    User[] user = gson.fromJson(json_string, User[].class);

                    userList.setAdapter(new GithubAdapter(FirstScreen.this,user,passurl));

                }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Toast.makeText(FirstScreen.this, volleyError +"marcus", Toast.LENGTH_SHORT).show();

            }
        }){

            // Volley reads getParams only for POST or PUT bodies, and this request uses the
            // default GET, so the credentials reach the server through the query string built
            // above.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("LoginName", userid);
                params.put("UserPassword", pass);
                return params;
            }

        };
        requestQueue.add(request);


        StringRequest request1 = new StringRequest(url2.trim(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Each getString below throws once an index is missing, and the catch then
                    // skips the remaining setText calls while earlier ones stay applied. With only
                    // six entries, the name and address appear, but city, state, number,
                    // photographer, activities and image do not.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jo = jsonArray.getJSONObject(0);
                    JSONArray ja = jo.getJSONArray("StudioDetail");

                    //-------StudioName-----
                    String studioName = ja.getString(0);
                    StudioName.setText(studioName);
                    //---------Address------
                    String addr = ja.getString(5);
                    StudioAddress.setText(addr);
                    //-------City State----
                    String city = ja.getString(6);
                    String state = ja.getString(7);
                    String citystate = city+","+state;
                    StudioCityState.setText(citystate);
                    //------MobNo----------
                    String mobNo = ja.getString(2);
                    StudioMbNo.setText(mobNo);

                    //---------photographer------
                    String ph_Name = ja.getString(1);
                    name_photographer.setText(ph_Name);

                    //----------activities------
                    String studioActivity = ja.getString(8);
                    studio_activity.setText(studioActivity);

                    //----------image Set---------
                    String img1 = ja.getString(9);

                    Glide.with(FirstScreen.this).load(img1).into(img);

                    Picasso.with(FirstScreen.this).load(img1).into(img);

                }catch (Exception ex){
                    ex.printStackTrace();
                    Toast.makeText(FirstScreen.this, "" + ex, Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(FirstScreen.this, "" + volleyError, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue1.add(request1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queues halts their dispatch threads, so requests still pending when the
        // activity is destroyed are not processed further.
        requestQueue.stop();
        requestQueue1.stop();
    }




    /**
     * The public (View) signature lets a layout's onClick attribute call this method. The dialog
     * cannot be dismissed by back or outside taps, so the user must pick yes or no.
     */
    public void tvtitle(View view) {
        AlertDialog.Builder alertdialogue=new AlertDialog.Builder(this);
        alertdialogue.setCancelable(false);
        alertdialogue.setMessage("Do you want to Log Out? ");
        alertdialogue.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConnectionHelper helper = new ConnectionHelper(FirstScreen.this);
                SQLiteDatabase db = helper.getWritableDatabase();

                // Both deletes run before the restart, so the fresh process finds no stored login
                // rows; the tables themselves remain.
                db.execSQL("delete from userinfo");
                db.execSQL("delete from user");


                Intent intent = new Intent(FirstScreen.this, MainActivity.class);
                // triggerRebirth starts the given intent in a new process and ends the current
                // one, so no activity from the old stack survives.
                ProcessPhoenix.triggerRebirth(FirstScreen.this, intent);

                Toast.makeText(FirstScreen.this, "LogOut Successfully.", Toast.LENGTH_SHORT).show();


            }
        });

        alertdialogue.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog=alertdialogue.create();
        alertDialog.show();


    }



    @Override
    public void onBackPressed() {

        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);

                alertDialog.setTitle("Really Exit!")
                    .setMessage("Are You sure ?")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // finishAffinity closes this activity and every activity below it in the task
                    // that shares its affinity. The "cancel" button, with its null listener, only
                    // dismisses the dialog.
                    finishAffinity();
                    finish();
                }
            })
            .setNegativeButton("cancel", null)
                         .setCancelable(false);

            android.support.v7.app.AlertDialog alert = alertDialog.create();
            alert.show();



    }


    public void refreshMe(View view) {
        onRestart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The system also calls onRestart when the user returns to a stopped FirstScreen, so
        // coming back from another screen or from the background builds a new instance and
        // re-sends both requests.
        Intent i=new Intent(FirstScreen.this,FirstScreen.class);
        startActivity(i);
        finish();
    }
}
