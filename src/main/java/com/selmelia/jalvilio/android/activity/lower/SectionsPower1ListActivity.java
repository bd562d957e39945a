/*
 * Shows a fixed list of four section labels and opens SchoolPowerListActivity for the tapped one.
 * Each tap forwards the section's zero-based index, its label, and the country id and data option
 * from this activity's own launch intent. It also sets sectionValue to true, which makes the next
 * screen query under the logged-in user's school id.
 */
package com.selmelia.jalvilio.android.activity.lower;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;

public class SectionsPower1ListActivity extends BaseActivity {

	/**
	 * Row order defines the section index sent on a tap: the first label is index 0, the last is
	 * 3.
	 */
	private String[] sectionList = new String[] { "幼儿园", "小学",
			"初中", "高中" };

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	private ListAdapter listAdapter;

	private String country;

	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);

		initViews();
	}

	public void initViews() {
		title.setText("选择学段");
		title.setVisibility(View.VISIBLE);
		/**
		 * 设置返回按钮
		 */
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SectionsPower1ListActivity.this.finish();
			}
		});
		// The adapter holds no data of its own and reads sectionList directly from the activity.
		listAdapter = new ListAdapter();
		subscriptionListView.setAdapter(listAdapter);
	}

	private static class ViewHolder {
		LinearLayout itemLayout;
		TextView nameText;
		View line;
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per label, so four rows.
			return sectionList.length;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder == null) {
				convertView = LayoutInflater.from(SectionsPower1ListActivity.this).inflate(R.layout.listview_item_class_circle, null);
				viewHolder = new ViewHolder();
				viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.nameTitle);
				viewHolder.line = convertView.findViewById(R.id.custom_divider);
				convertView.setTag(viewHolder);
			}

			viewHolder.nameText.setText(sectionList[position]);

			// Each getView call sets this listener on the ListView, replacing the previous one.
			// The position parameter of onItemClick shadows getView's, so the tapped row, not the
			// row last bound, decides the section.
			subscriptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = getIntent();
					// The country id is read at tap time and forwarded as countryItemId1, the key
					// SchoolPowerListActivity reads.
					country = intent.getStringExtra("countryItemId");
					data = intent.getStringExtra("classDataOpition");
					Intent intent1 = new Intent(SectionsPower1ListActivity.this, SchoolPowerListActivity.class);
					intent1.putExtra("sessionName", sectionList[position]);
					intent1.putExtra("sectionItemId", position);
					intent1.putExtra("countryItemId1", country);
					intent1.putExtra("classDataOpition1", data);
					// This flag is what sends SchoolPowerListActivity down the school-id branch
					// instead of the country branch.
					intent1.putExtra("sectionValue", true);
					startActivity(intent1);
				}
			});

			return convertView;
		}

	}
}
