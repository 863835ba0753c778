/*
 * Binds an array of User albums to list rows, showing the title, the booking date up to its first
 * space, the back page image, and either the front page or a teaser picture. Tapping a row
 * requests the album with that row's login name and password. The handler parses the JSON that
 * comes before any markup, stores the result in the userinfo table, and opens FullImageActivity
 * with the album, company, music and teaser values as extras. The request queue is created on the
 * first tap and reused after that.
 */
package soft.elation.dev.mpb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GithubAdapter extends RecyclerView.Adapter<GithubAdapter.GithubViewHolder> {


    private Context context;
    private User[] data;
    Intent intent;
    RequestQueue requestQueue;
    /**
     * Base address given by the caller; the endpoint name and query are appended to it.
     */
    String passurl = "";
    String RealUrl = "";
    /**
     * Music link from the latest response, passed on as the music extra.
     */
    String Musicc;


    public GithubAdapter(Context context, User[] data, String url) {
        this.context = context;
        this.data = data;
        passurl = url;

        RealUrl = passurl + "p1k_Album.aspx";
    }


    @Override
    public GithubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_layout, parent, false);
        return new GithubViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GithubViewHolder holder, int position) {

        final User users = data[position];


        holder.title.setText(users.getDisplayTitle());

        // A booking date "A B" shows only "A"; with no space, the whole text is shown.
        final String[] splited = users.getBookingDate().split(" ");

        holder.date.setText(splited[0]);

        Glide.with(holder.backImage.getContext())
                .load(users.getBackPageURL())
                .into(holder.backImage);

        // Only "False" shows the real front page; any other value shows the teaser drawable.
        if (users.getIsTeaser().equals("False"))
            Glide.with(holder.frontImage.getContext())
                    .load(users.getFrontPageURL())
                    .into(holder.frontImage);
        else
            Glide.with(holder.frontImage.getContext())
                    .load(R.drawable.teaser)
                    .into(holder.frontImage);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uri.encode is applied to the name and password, so a space or "&" in them cannot
                // break the query string.
                RealUrl=passurl+"p1k_Album.aspx"+"?LoginName="+Uri.encode(users.getUsername())+"&UserPassword="+Uri.encode(users.getPassword());


                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(context);

                StringRequest stringRequest = new StringRequest(RealUrl.trim(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        try {
                            // Text after the first "<" is dropped, so a JSON body followed by
                            // markup still parses: "[{...}]<html>" keeps "[{...}]".
                            String[] split = response.split(Pattern.quote("<"));
                            JSONArray jr1 = new JSONArray(split[0]);
                            JSONObject jr = jr1.getJSONObject(0);
                            String cno = jr.getString("Studioname");
                            Musicc = jr.getString("Musicfile");
                            String value = jr.getString("arrimg");
                            // getString yields the array's text, which is parsed again and wrapped
                            // as [{"arrimg":[...]}], the shape FullImageActivity unwraps.
                            String arr = "[{\"arrimg\":" + new JSONArray(value) + "}]";
                            ConnectionHelper helper = new ConnectionHelper(context);
                            // The four values are bound as arguments rather than spliced into the
                            // SQL text.
                            helper.getWritableDatabase().execSQL("insert into userinfo(userid,password,response,company) values(?,?,?,?)", new Object[]{users.getUsername(), users.getPassword(), arr, cno});
                            helper.close();

                            intent = new Intent(context, FullImageActivity.class);
                            intent.putExtra("Password", users.getPassword());
                            intent.putExtra("getStudioMbNo", users.getUsername());
                            intent.putExtra("getDisplayTitle", users.getDisplayTitle());
                            intent.putExtra("bookid", users.getBookingId());
                            intent.putExtra("arrimg", arr);
                            intent.putExtra("company", cno);
                            intent.putExtra("music",Musicc);
                            intent.putExtra("IsTeaser",users.getIsTeaser());

                            context.startActivity(intent);


                        } catch (Exception e) {
                            // Any parse or database failure shows the exception text and opens no
                            // screen.
                            e.printStackTrace();
                            Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error is shown as its text and opens no screen.
                        Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
                requestQueue.add(stringRequest);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    public class GithubViewHolder extends RecyclerView.ViewHolder {


        ImageView frontImage, backImage;
        TextView title, date, password, mobileno;


        public GithubViewHolder(View itemView) {
            super(itemView);

            frontImage = (ImageView) itemView.findViewById(R.id.frontImage);
            backImage = (ImageView) itemView.findViewById(R.id.backImage);
            title = (TextView) itemView.findViewById(R.id.title);

            date= (TextView) itemView.findViewById(R.id.date);
        }

    }

}
