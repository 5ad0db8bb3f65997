/*
 * Shows every ad in HouseAdSdk.dataList as a vertical scrolling list under a header row, or closes
 * at once when that shared list is null or empty.
 */
package com.att.cardadlibrary.listview;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cardadlibrary.HouseAdSdk;
import com.att.cardadlibrary.R;

public class ListAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_ad_list);
        // The list is read from the static field, so it must be filled before this screen starts.
        if (HouseAdSdk.dataList == null || HouseAdSdk.dataList.isEmpty()) {
            finish();
            return;
        }

        RecyclerView rvCardAd = findViewById(R.id.rv_card_ad);
        rvCardAd.setLayoutManager(new LinearLayoutManager(this));

        ListAdAdapter adapter = new ListAdAdapter(this, HouseAdSdk.dataList);
        rvCardAd.setAdapter(adapter);
        Log.d("@@@@", "Get count " + adapter.getItemCount());
    }
}
