/*
 * Shows the user's notifications in a list. onCreate sets up a RecyclerView, then POSTs a JSON
 * body and turns each entry of the "response" array into an ItemModel. formatTime splits each
 * entry's time into a date label and a clock label. The inner adapter reads the activity's
 * notifications list directly, and the calendar and both date formats are fields reused on every
 * call. Each row's number text opens the phone dialer.
 */
package com.pelravex.rsauser.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.ItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationLayout extends AppCompatActivity {
    Calendar calendar;
    /**
     * Indexed by Calendar.MONTH, which counts from 0 for January, so the table needs exactly 12
     * entries.
     */
    String months[] = {"Jan", "Feb", "March", "April", "May", "Jun", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
    RecyclerView recyclerView;
    ImageView backArrow;
    ArrayList<ItemModel> notifications = new ArrayList<>();
    NotificationAdapter adapter;
    /**
     * Input times are day/month/four-digit year, then hour (0-23):minute. Both formats use the
     * default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * 12-hour clock with no leading zero and an AM/PM marker, so 14:05 becomes "2:05 PM".
     */
    SimpleDateFormat outPutFormat = new SimpleDateFormat("h:mm a");

    private void initViews(){
        // formatTime reads this calendar, so it must not be called before initViews.
        calendar = Calendar.getInstance();
         adapter = new NotificationAdapter();
        recyclerView = findViewById(R.id.recNotification);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Returns {date label, time label}. For example, day 05, month 03 and 14:05 give "5 March"
     * followed by the year, and "2:05 PM". If parsing fails, the error is logged and both entries
     * stay null.
     */
    public String[] formatTime(String date) {
        String[] dateTime = new String[2];
        try {
            Date d = dateFormat.parse(date);
            calendar.setTime(d);
            // The day is printed without a leading zero, and the month name comes from the months
            // table.
            dateTime[0] = calendar.get(Calendar.DAY_OF_MONTH) + " " + months[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR);
            dateTime[1] = outPutFormat.format(d);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateTime;
    }

    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(NotificationLayout.this);
            View view = inflater.inflate(R.layout.notification_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            ItemModel item = notifications.get(position);
            viewHolder.timeText.setText(item.getTime());
            viewHolder.dateText.setText(item.getDate());
            viewHolder.messageText.setText(item.getItemName());
            // The listener is set again on every bind, replacing the previous one when a holder is
            // recycled.
            viewHolder.numberText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // The dialer gets the same fixed number for every row, not a value from the
                    // item. ACTION_DIAL only fills in the dialer and does not place the call.
                    callIntent.setData(Uri.parse("tel:5550100000"));
                    startActivity(callIntent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView timeText, dateText, messageText, numberText;

            public ViewHolder(View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.txtTime);
                dateText = itemView.findViewById(R.id.txtDate);
                messageText = itemView.findViewById(R.id.txtText);
                numberText = itemView.findViewById(R.id.txtNumber);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);
        initViews();
        fetchNotifications();
    }

    private void fetchNotifications() {
        StringRequest req = new StringRequest(StringRequest.Method.POST, "https://www.service.example/user/v2/getNotificationlist",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean isSuccess = object.getBoolean("isSuccess");
                            if (isSuccess) {
                                JSONArray res = object.getJSONArray("response");
                                // An empty array leaves the current list unchanged and does not
                                // refresh it.
                                if (res.length() > 0) {
                                    notifications.clear();
                                    for (int i = 0; i < res.length(); i++) {
                                        ItemModel notification = new ItemModel();
                                        JSONObject obj = res.getJSONObject(i);
                                        notification.setItemName(obj.getString("message"));
                                        String[] formatedDate = formatTime(obj.getString("time"));
                                        notification.setDate(formatedDate[0]);
                                        notification.setTime(formatedDate[1]);
                                        notifications.add(notification);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // On failure, the server's "message" is shown as a toast.
                                Toast.makeText(NotificationLayout.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the list keeps what it had.
                error.printStackTrace();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                JSONObject object = new JSONObject();
                String data = "";
                try {
                    // The type is sent as the string "1", not as a number.
                    object.put("type", "1");
                    data = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data.getBytes();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Content-Type is also sent as an explicit header, alongside getBodyContentType.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Same policy as elsewhere: the first attempt waits 2500 ms and the single retry waits
        // 5000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));
        RequestQueue queue = Application.requestQueue(this);
        queue.add(req);
    }

}
